package com.smart.bletimer.add

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Vertical LinearLayoutManager of the scan list.
 */
class WrapContentLinearLayoutManager(context: Context) : LinearLayoutManager(context)
