/*
 * Classifies strings by trying to parse them and treating a thrown exception as a no.
 */
package velmetia.demo.tool;

import org.json.JSONException;
import org.json.JSONObject;

public class StringCheck {
	public static boolean isNumber(String str){
		if(isInteger(str) || isDouble(str)){
			return true;
		}
		return false;
	}
	public static boolean isJson(String str){
		boolean isJson = true;
		try{
			new JSONObject(str);
		}catch(JSONException exception){
			isJson = false;
		}
		return isJson;
	}
	public static boolean isInteger(String str){
		boolean isInteger = true;
		try{
			Integer.parseInt(str);
		}catch(NumberFormatException ex){
			isInteger = false;
		}
		return isInteger;
	}
	public static boolean isDouble(String str){
		boolean isDouble = true;
		try{
			Double.parseDouble(str);
			// parseDouble also accepts whole numbers, so a dot is required: 1.5 and 2. pass, while
			// 5 and 1e3 do not.
			if(!str.contains(".")){
				isDouble =false;
			}
		}catch(NumberFormatException ex){
			isDouble = false;
		}
		return isDouble;
	}
}
