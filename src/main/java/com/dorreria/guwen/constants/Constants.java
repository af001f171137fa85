/*
 * Holds app-wide static values: third-party app identifiers and a secret, a boolean flag that
 * starts true, and an encoded key string. Only rsacode is final, so any code in the process can
 * reassign the other fields at run time.
 */
package com.dorreria.guwen.constants;

/**
 * 第三方登录所需的 appID 等配置
 */
public class Constants {
	public static String QQ_APP_ID = "YOUR_QQ_APP_ID";
	public static String WX_APP_ID = "YOUR_WX_APP_ID";
	public static String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
	public static boolean isselect = true;
	public static final String rsacode = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAhSSuOTDz9Bs68ci8owPF8ihJuKlKLpeP/z07btUIKH8kzB+UbuGydptpf5/vSCRj2icLbFY9TLtmPhyVwdkCv8AdBsITkM0LazlWw2Tkor3qSGyIzs0kHrVMS78d/+4NEDTOd26IT7SmUDBup9ixSfedZ9+W5qJxKNioFM0LD1m2PP9CrVI5Sdoqv2SoIy3MrWUE+f2EUPcLZN7v7QM0GOQD6SwxZGSeiLjhhPEcUDww783hpgrV5czYlkXMw3QNxdQDeM6o0OFbIRVrIb/IpXBhyMSwLAsXhDUfMQ20EcxPwlL9f8c8/Z8f73x97ecPkFv9m8DZVpI4MKFAeyxaQwIDAQAB";
}
