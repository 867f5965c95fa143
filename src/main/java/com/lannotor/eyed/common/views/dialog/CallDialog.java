/*
 * Dialog offering a call or cancel choice. ButterKnife binds the content text and both buttons and
 * routes their clicks to onViewClicked, which forwards them to the ItemClickListener. The dialog
 * does not dismiss itself on either click.
 */
package com.lannotor.eyed.common.views.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannotor.eyed.R;

public class CallDialog extends BaseDialog{

    @BindView(R.id.content)
    TextView content;
    @BindView(R.id.cancel)
    Button cancel;
    @BindView(R.id.call)
    Button call;
    private ItemClickListener listener;

    public CallDialog(Context context) {
        super(context, R.style.ApplyJoinDialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_call, null);
        setContentView(view);
        // Binding must follow setContentView, since the bound views are looked up in the dialog's
        // content.
        ButterKnife.bind(this);
    }


    public void setContentText(String contentText){
        content.setText(contentText);
    }
    public void setContentText(int contentText){
        // The int overload goes to TextView.setText(int), which treats the value as a string
        // resource id.
        content.setText(contentText);
    }

    public void setItemClickListener(ItemClickListener listener){
        this.listener = listener;
    }
    @OnClick({R.id.call, R.id.cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.call:
                // The call callback receives the call button's own label text. A listener must be
                // set before any click.
                listener.call(call.getText().toString());
                break;
            case R.id.cancel:
                listener.cancel();
                break;
            default:
                break;
        }
    }

    public interface ItemClickListener{
        public void call(String text);
        public void cancel();
    }
}
