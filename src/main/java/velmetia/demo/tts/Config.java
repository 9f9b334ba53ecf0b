/*
 * Static, writable credentials for the speech synthesis service, plus a page size of 20.
 */
package velmetia.demo.tts;

public class Config {
	//语音合成服务的应用凭证
		public static String apiKey = "YOUR_API_KEY";
		public static String secretKey = "YOUR_SECRET_KEY";
		public static String appId = "YOUR_APP_ID";
		
		public static int pagecount = 20;
}
