/*
 * Displays the address rows with a ViewHolder on each reused row view and wires each row's edit
 * and delete buttons. Edit starts the add/edit screen with the row index through the hosting
 * activity. Delete asks for confirmation, sends SubDelMemberAdds on a worker thread, and handler
 * then removes the entry from Left_List and calls the host's getHuahui. Both paths cast context to
 * Left_grzx_dzgl, so the adapter works only when created from that screen, and row positions must
 * match Left_List order.
 */
package com.example.wbn;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bll.BllHttpGet;
import com.example.bll.Conn;
import com.example.bll.Left_List;
import com.example.model.Left_grzx_dzgl_Model;
import com.example.util.CustomDialog;

import java.util.ArrayList;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 自定义ListView的arrayAdapter
 */
public class Left_grzx_dzgl_cellAdapter  extends BaseAdapter{

	// 填充数据的list  
    private ArrayList<Left_grzx_dzgl_cell> list = new ArrayList<Left_grzx_dzgl_cell>();  
    
    // 上下文  
    private Context context;  
    
    /**
     * Keeps the caller's own list instead of the field's initial one, so rows rebuilt by getHuahui
     * appear once notifyDataSetChanged runs.
     */
    public Left_grzx_dzgl_cellAdapter(Context context,ArrayList<Left_grzx_dzgl_cell> list) {  

        this.context = context;  
        this.list=list;  
    }
       
        
    @Override  
    public int getCount() {  
        return list.size();  
    }
    
    @Override  
    public Object getItem(int position) {  
        return list.get(position);  
    }    
    
    @Override  
    public long getItemId(int position) {  
        // The row position serves as the id, since cells carry no key of their own.
        return position;  
    }
    
 
    @Override  
    public View getView(final int position, View view, ViewGroup parent) {  
    	
    	    //ViewHolder录入  
            ViewHolder h=null;
    	    final Left_grzx_dzgl_cell cell=list.get(position);
    	
            // A view is inflated only when none is recycled; the holder stored as its tag saves
            // later findViewById lookups.
            if(view==null)   
            {  
            	h=new ViewHolder();  	
            	view= LayoutInflater.from(context).inflate(R.layout.left_grzx_dzgl_listview, parent,false);  
            	h.textname=(TextView)view.findViewById(R.id.textname);  
            	h.textdizhi=(TextView)view.findViewById(R.id.textdizhi);  
            	h.btn_delete=(Button)view.findViewById(R.id.btn_delete); 
            	h.btn_edit=(Button)view.findViewById(R.id.btn_edit);

            	h.RelativeLayoutBG1 = (RelativeLayout)view.findViewById(R.id.RelativeLayoutBG1);
            	
            	view.setTag(h);  
            }else  
            {  
            	h=(ViewHolder)view.getTag();  
            }
            
            
            // Both branches set a color because a recycled view may still carry the previous row's
            // background.
            if(cell.getMemA_Top()==1)
            {
            	h.RelativeLayoutBG1.setBackgroundColor( context.getResources().getColor(R.color.gray));
            }else
            {
            	h.RelativeLayoutBG1.setBackgroundColor( context.getResources().getColor(R.color.white));
            }
            
            
            h.textname.setText(cell.getTextname());
            h.textdizhi.setText(cell.getTextdizhi());
            
            // New listeners are set on every bind so a recycled view acts on its current position,
            // not the old one.
            h.btn_delete.setOnClickListener(new btn_deleteClass(position));
            h.btn_edit.setOnClickListener(new btn_editClass(position));

            
            return view;  
    }
    
    //定义内部类  
    class ViewHolder  
          
    {  	
    	RelativeLayout RelativeLayoutBG1;
        TextView textname;
        TextView textdizhi;
        Button btn_delete;
        Button btn_edit;
          
    }
    
    /**
	 * 功    能：用户点击删除地址
	 */
	int isChecked = -1;//判断用户点击了哪个选项
    /**
     * Records the row to delete, then asks for confirmation before any request is sent.
     */
    class btn_deleteClass implements View.OnClickListener {
		 private int position;
		      
		 btn_deleteClass(int pos) {
		  position = pos;
		 }
		      
		 @Override
		 public void onClick(View v) {
			 // isChecked is shared adapter state. The confirm button reads it later.
			 isChecked = position;
			 Alert_QX_QR("确认要删除此地址吗？");
		
		 }
		}
	
	 /**
	 * 功    能：点击编辑地址
	 */
	class btn_editClass implements View.OnClickListener {
		 private int position;
		      
		 btn_editClass(int pos) {
		  position = pos;
		 }
		      
		 @Override
		 public void onClick(View v) {
			 // The index is sent as "id"; the add screen looks it up in Left_List, which works
			 // because rows mirror that list.
			 isChecked = position;
			 try {												
					Bundle b = new Bundle();
					b.putInt("id", isChecked);
					Intent intent = new Intent();
					intent.setClass(context, Left_grzx_dzgl_add.class);
					intent.putExtras(b);
					
					((Left_grzx_dzgl)context).startActivityForResult(intent, ((Left_grzx_dzgl)context).request_Code); //页面跳转 	

				} catch (Exception ex) {
					ex.getMessage();
				}
		
		 }
		 
		}
    
	/**
	 * 功    能：删除地址提示框
	 */
	public void Alert_QX_QR(String TiShi){
		try {
			final CustomDialog customDialog = new CustomDialog(context, TiShi, "取消", "确认");
			customDialog.setRightOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without a recorded row the confirm button does nothing.
					if(isChecked!=-1){
						try {
							// The row is taken now: isChecked may change before the reply comes.
							final Left_grzx_dzgl_Model del = Left_List.getListLeft_grzx_dzgl_Model().get(isChecked);
							// The delete request runs off the main thread; its reply goes to
							// handler.
							new Thread(new Runnable() {
								@Override
								public void run() {
									//执行HTTP请求
									strAddress=BllHttpGet.send("SubDelMemberAdds?MemID="+Conn.getLoginUser().getMem_ID()+"&AddID="+del.getMemA_ID(),context);
									Message m=handler.obtainMessage();                          
									// The model object is sent so handler removes that exact entry
									// even if the list order has changed.
									m.obj = del;
									handler.sendMessage(m);
									try {
										customDialog.dismiss();
									} catch (Exception e) {
										e.printStackTrace();
									}
								
								}}).start();
						} catch (Exception ex) {
							ex.getMessage();
						}	
					}
				}
			});
			
			customDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * 功    能：删除地址事件
	 */
	String strAddress="";
	/**
	 * Created with the adapter in the host's onStart on the main thread, so handleMessage can
	 * refresh views.
	 */
	Handler handler = new Handler() {		
    	@Override
    	public void handleMessage(Message msg) {
			if(strAddress!="")
    		{	
    			try {
                    
                    //开始解析json
    				JSONTokener jsonParser = new JSONTokener(strAddress);		
            		JSONObject person = (JSONObject) jsonParser.nextValue();
            		//验证token
            		if(Conn.isTokenEffective(person))
            		{
            			String message = person.getString("options");
            			// An empty "options" string means the delete succeeded; any other text is
            			// shown as the error message.
            			if(message.equals("")){
            				// Removes the entry the request deleted by object. getHuahui then rebuilds
            				// the rows from Left_List and refreshes the list.
            				Left_List.getListLeft_grzx_dzgl_Model().remove(msg.obj);
            				
            				((Left_grzx_dzgl)context).getHuahui();
            				Toast.makeText(context,"删除成功！",Toast.LENGTH_SHORT).show();
            			}else
            			{
            				Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
            			}
            		
            		}else{
            			// An expired token clears the login and opens the login screen.
            			Conn.clearLoginUser(context);
                	 	context.startActivity(new Intent(context, Login.class)); 
            		}
            		
    				
				} catch (Exception e) {
				}
    		}
			
    		super.handleMessage(msg);
    	}
    };  
       
        
    
}
