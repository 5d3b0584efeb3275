import com.zalralix.httpclient.McSimpleHTTPClient;

import java.io.IOException;
import java.net.URI;
import java.util.List;

/**
 * Example: GETs the URL given as its argument and prints the body and cookies on 200, the status otherwise.
 */
public final class McSimpleHTTPClientExample {

	public static void main(final String[] args) throws IOException {
		// args[0] must be an absolute URI with a scheme and a host, or the constructor throws
		// IllegalArgumentException.
		final String printed = new McSimpleHTTPClient(URI.create(args[0])).execute(new McSimpleHTTPClient.ResponseHandler<String>() {
			@Override
			public String onOK(final String responseBody, final List<String> cookies) {
				return responseBody + "\ncookies: " + cookies;
			}

			@Override
			public String onError(final int statusCode) {
				return "status: " + statusCode;
			}
		});
		System.out.println(printed);
	}
}
