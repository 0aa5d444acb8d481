/*
 * Reads the start of an HTTP response: one line from the given session buffer goes into a reused
 * character buffer and is parsed as a status line by the inherited lineParser. The factory then
 * turns it into an HttpResponse, using DefaultHttpResponseFactory.DEFAULT when none is given.
 */
package unnamed;

import org.apache.http.HttpResponse;
import org.apache.http.NoHttpResponseException;
import org.apache.http.StatusLine;
import org.apache.http.message.LineParser;
import org.apache.http.message.ParserCursor;
import org.apache.http.util.CharArrayBuffer;

import java.io.IOException;

public class BufferedResponseReader extends MessageParser<HttpResponse> {
    public final HttpResponseFactory responseConverter;

    public final CharArrayBuffer buffer;

    public BufferedResponseReader(
            final SessionInputBuffer buffer,
            final LineParser constraints,
            final HttpResponseFactory responseFactory,
            final RequestLimits requestLimits) {
        super(buffer, constraints, requestLimits);
        this.responseConverter = responseFactory == null ? DefaultHttpResponseFactory.DEFAULT : responseFactory;
        this.buffer = new CharArrayBuffer(128);
    }

    @Override
    public HttpResponse readResponse(SessionInputBuffer buffer) throws IOException {
        // The parameter buffer is the input, while this.buffer holds the text; it is cleared so
        // that a line from an earlier call doesn't remain.
        this.buffer.clear();
        int i = buffer.readLine(this.buffer);
        if (i == -1) {
            throw new NoHttpResponseException("The target server failed to respond");
        }
        final ParserCursor cursor = new ParserCursor(0, this.buffer.length());
        final StatusLine statusline = lineParser.parseStatusLine(this.buffer, cursor);
        return this.responseConverter.newHttpResponse(statusline, null);
    }
}
