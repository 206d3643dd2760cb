/*
 * Shows the activity_main layout. Despite its host class, the static start helper launches
 * IndexActivity from any context.
 */
package com.smart.bletimer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.smart.bletimer.index.IndexActivity

class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }
    companion object {
        @JvmStatic fun start(context: Context) {
            context.startActivity(Intent(context, IndexActivity::class.java))
        }
    }
}
