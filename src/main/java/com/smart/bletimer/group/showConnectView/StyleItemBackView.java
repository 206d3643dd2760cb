/*
 * Custom frame that inflates dialog_selectstyle_view_back into itself and shows one image item,
 * loaded by Glide from the string passed to setListItem, with a selection overlay. setListItem
 * stores the position and string and hides the overlay, so setSelect must come after it for the
 * mark to show. Click listeners go to the inner superView child rather than to the frame itself.
 */
package com.smart.bletimer.group.showConnectView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.smart.bletimer.R;

public class StyleItemBackView extends FrameLayout {

    private ImageView iconImage;
    private String content;
    private LinearLayout selectView;
    private Context mycontext;

    public StyleItemBackView(@NonNull Context context) {
        super(context);
        mycontext = context;
        init();
    }
    public StyleItemBackView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mycontext = context;
        init();
    }
    public StyleItemBackView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mycontext = context;
        init();
    }
    private void init() {

        // Passing this as root attaches the layout's views as children of this frame, so the
        // findViewById calls below resolve them.
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_selectstyle_view_back,this);

        iconImage = (ImageView) findViewById(R.id.icon);
        selectView = (LinearLayout) findViewById(R.id.select_view);
    }

    public String getListItem() {
        return this.content;
    }

    public int index;
    public void setListItem(int postion,String listItem) {
        this.index = postion;
        this.content = listItem;
        // The string is handed to Glide as its load model, such as a URL or file path.
        Glide.with(mycontext).load(listItem).into(iconImage);
        selectView.setVisibility(View.GONE);
    }

    public void setSelect(){
        selectView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // superView must exist in the inflated layout, or this call throws NullPointerException.
        findViewById(R.id.superView).setOnClickListener(listener);
    }

}
