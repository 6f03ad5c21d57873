import java.util.Base64;

/*
 * Base64 for the HTTP Basic authorization header.
 */
public class Base64Converter {
	public static String encode(byte[] data)
	{
		return Base64.getEncoder().encodeToString(data);
	}
}
