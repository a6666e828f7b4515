/*
 * Shows a login or pay form dialog on the FDSDK context and turns the server's JSON reply into
 * FDSDK result codes, toasts and login or pay callbacks. verify and payVerify each pass showView a
 * Handler whose dispatchMessage reads msg.obj as a JSON string. The dialog's positive button gets
 * a VerifyClickListener built with the inputs, the type, the address and that handler. An
 * errorCode of 0 counts as success and any other value as failure. The static isLogin flag and
 * verifyDialog are shared by all calls.
 */
package com.bridevan.sdk.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bridevan.sdk.FDSDK;
import com.bridevan.sdk.PayParams;
import com.bridevan.sdk.PayResult;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyUtils {
	public static DialogInterface verifyDialog;
	/**
	 * Set to true after a successful login reply; nothing here resets it.
	 */
	public static Boolean isLogin = false;
	/**
	 * Any type other than VERIFY_LOGIN gets the pay form, but each handler acts on success only
	 * for its own type.
	 */
	public static int VERIFY_LOGIN = 1;
	public static int VERIFY_PAY = 2;
	

	public static void payVerify(String address,int type,final PayParams data){
			showView(type, new Handler(){
				   @Override
			        public void dispatchMessage(Message msg) {
			            String data_json = (String) msg.obj;
			            JSONObject json;
						try {
							// A null reply is ignored. A reply lacking errorCode or a needed data
							// field throws JSONException, which is printed and swallowed.
							if(data_json!=null){
							json = new JSONObject(data_json);
						if(json.getInt("errorCode") == 0){
							setDialog(verifyDialog, true);
							if(type ==VERIFY_PAY){
								 String orderId = json.getJSONObject("data").getString("orderId");
						         String productName = null;
								try {
									productName = new String(json.getJSONObject("data").getString("productName").getBytes(),"UTF-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								// Code 10 is sent before payAccount and money are read, so a
								// JSONException from those fields still leaves onPayResult
								// uncalled.
								FDSDK.getInstance().onResult(10, "fdsdk pay success");
						         String payAccount = json.getJSONObject("data").getString("payAccount");
						         String money = json.getJSONObject("data").getString("money");
						         Toast.makeText(FDSDK.getInstance().getContext()
										, "支付成功update："+"orderId="+orderId+"  productName="+productName+"  payAccount="+payAccount+"  money="+money,
										Toast.LENGTH_LONG).show();

									// The PayResult combines the caller's product id and extension
									// with the product name from the reply.
									PayResult result = new PayResult();
									result.setProductID(data.getProductId());
									result.setProductName(productName);
									result.setExtension(data.getExtension());

									FDSDK.getInstance().onPayResult(result);
							}
								}else{
									// Code 11 is sent for any failing reply, whatever the type.
									FDSDK.getInstance().onResult(11, "fdsdk pay fail");
									 Toast.makeText(FDSDK.getInstance().getContext()
											, type ==VERIFY_LOGIN?"登录失败":"支付失败",
											Toast.LENGTH_LONG).show();
								}
						
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
			        }
				},address);
		
	}
	
	/**
	 * Writes the mShowing field declared by the dialog's direct superclass. A null dialog, or one
	 * whose superclass lacks that field, only prints a stack trace.
	 */
	public static void setDialog(DialogInterface dialog,Boolean isShow){	
		try {  
            Field field = dialog.getClass()  
                    .getSuperclass().getDeclaredField(  
                            "mShowing");  
            field.setAccessible(true);  
            //通过反射设置对话框的mShowing字段
            field.set(dialog, isShow);   
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
	}
	
	/**
	 * moneyInput, the amount, is added only
	 * for pay, though the listener always receives it. Margins are 40, 40, 40, 10 pixels.
	 */
	private static void showView(int type,Handler handler,String address){
		LinearLayout ll = new LinearLayout(FDSDK.getInstance().getContext());  
	       ll.setLayoutParams(new LinearLayout.LayoutParams(  
	                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));  
	        ll.setOrientation(LinearLayout.VERTICAL);
	        EditText nameOrProductInput = new EditText(FDSDK.getInstance().getContext());  
	        nameOrProductInput.setHint(type ==VERIFY_LOGIN?"请输入用户名":"请输入商品名称");   
	        // One LayoutParams object is shared by all inputs.
	        LinearLayout.LayoutParams lParams =new LinearLayout.LayoutParams(
	        		LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
	        lParams.setMargins(40,40,40,10);
	       ll.addView(nameOrProductInput, lParams); 
	       EditText passwordOrAccountInput = new EditText(FDSDK.getInstance().getContext()); 
	       EditText moneyInput = new EditText(FDSDK.getInstance().getContext()); 
	       ll.addView(passwordOrAccountInput, lParams); 
	       if(type ==VERIFY_LOGIN){
	        passwordOrAccountInput.setHint("请输入密码");
	       }else{
	    	   passwordOrAccountInput.setHint("请输入支付账户");
	    	   
	    	   moneyInput.setHint("请输入支付金额");
	    	   ll.addView(moneyInput, lParams); 
	       }
	        AlertDialog.Builder builder = new AlertDialog.Builder(FDSDK.getInstance().getContext());  
            builder.setView(ll)
            .setTitle(type ==VERIFY_LOGIN?"用户登录":"支付")
            .setPositiveButton(type ==VERIFY_LOGIN?"确定":"支付", new VerifyClickListener(nameOrProductInput,passwordOrAccountInput,type,moneyInput,address,handler))
            .setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					setDialog(dialog, true);
					
				}
			});  
	       // No reference to the built dialog is kept, and verifyDialog is not set here.
	       builder.create().show();
	}
	
	public static void verify(String address,int type){
			
		showView(type, new Handler(){
				   @Override
			        public void dispatchMessage(Message msg) {
			            String data_json = (String) msg.obj;
			            JSONObject json;
						try {
							if(data_json!=null){
							json = new JSONObject(data_json);
						if(json.getInt("errorCode") == 0){
							setDialog(verifyDialog, true);
							// isLogin is set before uid and name are read, so a reply missing them
							// still marks the user as logged in.
							if(type ==VERIFY_LOGIN){
								isLogin = true ;
						         String uid = json.getJSONObject("data").getString("uid");
						         String name = null;
								try {
									name = new String(json.getJSONObject("data").getString("name").getBytes(),"UTF-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
						         // Code 4 marks login success, and onLoginResult receives the
						         // whole raw reply, not just the parsed fields.
						         FDSDK.getInstance().onResult(4, "fdsdk login success");
						         FDSDK.wLog("FDSDK", "登录成功：uid="+uid+",name="+name);
						         FDSDK.getInstance().onLoginResult(data_json);
							}
								}else{
									// Code 5 is sent for a failing reply of either type, while the
									// toast text follows the type.
									FDSDK.getInstance().onResult(5, "fdsdk login fail");
									 Toast.makeText(FDSDK.getInstance().getContext()
											, type ==VERIFY_LOGIN?"登录失败":"支付失败",
											Toast.LENGTH_LONG).show();
								}
						
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
			        }
				},address);

		}
	


}
