/*
 * Shows a styled dialog with text content and one or two buttons. The listeners are read only in
 * onCreate, so they must be set before the dialog is first shown. The left button falls back to
 * dismissing the dialog. The right button and its divider are shown only when a right listener
 * exists.
 */
package com.example.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.wbn.R;

public class CustomDialog extends Dialog{

    private String contentString;  
    private String leftString;  
    private String rightString; 
    private View.OnClickListener leftOnClickListener;  
    private View.OnClickListener rightOnClickListener; 
    
	/**
	 * Only stores the texts; they are applied to the views in onCreate.
	 */
	public CustomDialog(Context context,String content,String left,String right) {
        super(context,R.style.CustomDialog);  
        this.contentString = content;  
        this.leftString = left;  
        this.rightString = right;  
    }  
	
	@Override 
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
  
        setContentView(R.layout.custom_dialog_layout);  
  
        View line = findViewById (R.id.dialog_btn_line); 
        // The content is placed in an EditText from the layout.
        EditText content = (EditText)findViewById(R.id.dialog_content);  
        content.setText( contentString );  
  
        Button leftbutton = (Button) findViewById(R.id.dialog_left_btn);  
        leftbutton.setText(leftString);  
        if(leftOnClickListener != null){
            leftbutton.setOnClickListener(leftOnClickListener);  
        }  else {
        	leftbutton.setOnClickListener(dissmissClickListener);
        }
        // 只有设置了右侧监听时才显示右侧按钮和分隔线
        Button rightbutton = (Button) findViewById(R.id.dialog_right_btn);  
        if(rightOnClickListener != null){
        	line.setVisibility(View.VISIBLE);
        	rightbutton.setVisibility(View.VISIBLE);
        	rightbutton.setOnClickListener(rightOnClickListener);
        	rightbutton.setText(rightString);
        }
        else {
        	line.setVisibility(View.GONE);
        	rightbutton.setVisibility(View.GONE);
        }
        
    } 

    public void setLeftOnClickListener(View.OnClickListener onClickListener){  
        this.leftOnClickListener = onClickListener;  
    }  
  
    public void setRightOnClickListener(View.OnClickListener onClickListener){  
        this.rightOnClickListener = onClickListener;  
    } 
    
    /**
     * Default left-button action; any exception from dismiss is printed rather than thrown.
     */
    private View.OnClickListener dissmissClickListener = new View.OnClickListener(){
        public void onClick(View v) {  
            try{  
            	dismiss();   
            }catch(Exception e){
            	e.printStackTrace();

            }
        }
    };
}
