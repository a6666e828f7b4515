/*
 * Looks up Android resource ids from names written as R.type.name. It uses either
 * Resources.getIdentifier or reflection over the nested classes of the app's generated R class.
 */
package com.bridevan.sdk.utils;

import android.content.Context;

import java.lang.reflect.Field;

//资源管理类，去掉R类，直接用id
public class  ResourceHelper{

	/**
	 * @param name 形如 R.type.name 的资源名
	 * @return 资源id，找不到时为0
	 */
	public static int getIdentifier(Context mContext,String name){
		int id = 0;
		if (name != null) {
			// The limit of 3 keeps any further dots in the last part, so R.string.a.b gives type
			// string and name a.b.
			String[] formatedName = name.split("\\.", 3);
			if (formatedName.length == 3) {
				id = mContext.getResources().getIdentifier(formatedName[2],
						formatedName[1], mContext.getPackageName());
			}
		}
		return id;
	}
	
	//返回资源数组
	public static int[] getResouceArray(Context mContext,String name){
		int[] id = new int[]{};
		// Unlike getIdentifier, this method needs a non-null name.
		String[] formatedName = name.split("\\.", 3);
		if (formatedName.length == 3) {
			Object obj = getResourceId(mContext,formatedName[2], formatedName[1]);
			if(obj!=null){
			// The field must hold an int[], as styleable arrays do; any other type throws
			// ClassCastException.
			id = (int[])obj;
			}
		}
		return id;
	}
	
	public static int getResource(Context mContext,String name) {
		int id = 0;
		String[] formatedName = name.split("\\.", 3);
		if (formatedName.length == 3) {
			Object obj = getResourceId(mContext,formatedName[2], formatedName[1]);
			if(obj!=null){
			id = (Integer)obj;
			}
		}
		return id;
	}

	//反射机制查找
	private static Object getResourceId(Context mContext,String name, String type) {
		Object obj = null;
		// The R class is looked up under the context's package name. Any reflection failure is
		// printed and yields null.
		String fullClassName = mContext.getPackageName() + ".R";
		Class<?> rClass = null;
		try {
			rClass = Class.forName(fullClassName);
			Class<?>[] classes = rClass.getClasses();
			for (Class<?> item : classes) {
				if (item.getSimpleName().equals(type)) {
					Field[] fields = item.getFields();
					for (Field field : fields) {
						if (field.getName().equals(name)) {							
							obj = field.get(null);
							return obj;
						}
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return obj;
	}
}
