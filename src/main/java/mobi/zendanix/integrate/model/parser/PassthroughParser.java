/*
 * Hands the response body back unchanged, with parse passing to parsePassthrough, so callers get
 * the raw string, null included.
 */
package mobi.zendanix.integrate.model.parser;

import mobi.zendanix.integrate.http.ResponseParser;

public class PassthroughParser implements ResponseParser {
    @Override
    public Object parse(String content) {
        return parsePassthrough(content);
    }

    public String parsePassthrough(String content) {
        return content;
    }
}
