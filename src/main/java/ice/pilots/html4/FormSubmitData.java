/*
 * Collects a form submit's name/value pairs in two parallel Vectors, in the order the controls
 * appended them. It renders them either as an application/x-www-form-urlencoded string, used for
 * the search part or as POST bytes, or as a multipart/form-data stream. getHeader picks the
 * Content-Type line from the multipart flag set at construction.
 */
package ice.pilots.html4;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * The name/value pairs of a form submit, and their encodings.
 */
class FormSubmitData
{
    private boolean multipart;
    private Vector names = new Vector();
    private Vector values = new Vector();
    /**
     * Made once per instance, so the header and the multipart body carry the same boundary.
     */
    private String boundary = "----FormBoundary" + Long.toHexString(System.nanoTime());

    FormSubmitData(boolean multipart)
    {
        this.multipart = multipart;
    }

    /**
     * Duplicate names are kept as separate pairs, in call order.
     */
    void appendData(String name, String value)
    {
        names.addElement(name);
        values.addElement(value);
    }

    /**
     * @return the pairs as application/x-www-form-urlencoded
     */
    String toLocationSearchPart()
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < names.size(); i++)
        {
            if (i > 0)
                sb.append('&');
            // URLEncoder turns spaces into '+' and '&' into %26, so the pair fruit / "plum & fig"
            // becomes fruit=plum+%26+fig.
            sb.append(URLEncoder.encode((String) names.elementAt(i), StandardCharsets.UTF_8));
            sb.append('=');
            sb.append(URLEncoder.encode((String) values.elementAt(i), StandardCharsets.UTF_8));
        }
        return sb.toString();
    }

    String getHeader()
    {
        if (multipart)
            return "Content-Type: multipart/form-data; boundary=" + boundary + "\r\n";
        return "Content-Type: application/x-www-form-urlencoded\r\n";
    }

    byte[] getPostData()
    {
        // The urlencoded text contains only ASCII characters, so US-ASCII loses nothing.
        return toLocationSearchPart().getBytes(StandardCharsets.US_ASCII);
    }

    /**
     * @return the multipart/form-data body: one part a pair, closed by the final boundary
     */
    InputStream getPostStream()
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < names.size(); i++)
        {
            sb.append("--").append(boundary).append("\r\n");
            // Names and values go into the parts unencoded, and the whole body is encoded as
            // UTF-8.
            sb.append("Content-Disposition: form-data; name=\"").append(names.elementAt(i)).append("\"\r\n\r\n");
            sb.append(values.elementAt(i)).append("\r\n");
        }
        // With no pairs, the body is just this closing boundary line.
        sb.append("--").append(boundary).append("--\r\n");
        return new ByteArrayInputStream(sb.toString().getBytes(StandardCharsets.UTF_8));
    }
}
