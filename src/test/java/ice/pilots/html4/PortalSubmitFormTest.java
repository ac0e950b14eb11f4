/*
 * Builds a form of four selects in a document at a fixed page URL and checks the location, target,
 * header and body that PortalSubmitForm produces for GET, urlencoded POST and multipart
 * submission, and which selects are left out.
 */
package ice.pilots.html4;

import static org.junit.Assert.*;

import java.net.URL;

import org.junit.Test;

public class PortalSubmitFormTest
{
    private DDocument doc;
    private DFormElement form;

    private DSelectElement select(String name, String... values)
    {
        DSelectElement select = (DSelectElement)doc.createElement(71);
        select.setName(name);
        for (int i = 0; i < values.length; i++)
        {
            DOptionElement option = (DOptionElement)doc.createElement(63);
            option.setValue(values[i]);
            option.setAttribute(98, "selected");
            select.appendDChild(option);
        }
        form.appendDChild(select);
        return select;
    }

    private void page(String action, String method) throws Exception
    {
        doc = new DDocument(new Html4Pilot(), new URL("http://localhost/app/page.html"));
        // The value "frame1" on this element becomes the target when the form names none.
        DElement base = doc.createElement(8);
        base.setAttribute(108, "frame1");
        doc.appendDChild(base);
        form = (DFormElement)doc.createElement(32);
        form.setAttribute(5, action);
        form.setAttribute(61, method);
        doc.appendDChild(form);
        // "one" has both options selected and single selection sends only the last, "b c&d"; the
        // unnamed and the disabled selects send nothing.
        select("one", "a", "b c&d");
        select("many", "1", "2").setMultiple(true);
        select(null, "unnamed");
        select("off", "x").setDisabled(true);
    }

    @Test
    public void submitsTheSelectedValuesByGetAndPost() throws Exception
    {
        page("submit.jsp?old=1", null);
        PortalSubmitForm get = new PortalSubmitForm(form, false, null);
        // The relative action resolves against /app/, its own query old=1 is replaced, a space
        // encodes as + and & as %26.
        assertEquals("http://localhost/app/submit.jsp?one=b+c%26d&many=1&many=2", get.getLocation());
        assertEquals("frame1", get.getTarget());
        assertEquals(0, get.getPostData().length);

        form.setAttribute(61, "post");
        PortalSubmitForm post = new PortalSubmitForm(form, false, null);
        assertEquals("Content-Type: application/x-www-form-urlencoded\r\n", post.getHeader());
        assertEquals("one=b+c%26d&many=1&many=2", new String(post.getPostData(), "US-ASCII"));

        PortalSubmitForm multipart = new PortalSubmitForm(form, true, null);
        String header = multipart.getHeader();
        assertTrue(header.startsWith("Content-Type: multipart/form-data; boundary="));
        // The boundary is read from the header minus its trailing CRLF; each part carries the raw,
        // unencoded value, and the body ends with the boundary followed by "--".
        String boundary = "--" + header.substring(header.indexOf('=') + 1, header.length() - 2);
        String part = "\r\nContent-Disposition: form-data; name=";
        assertEquals(boundary + part + "\"one\"\r\n\r\nb c&d\r\n" + boundary + part + "\"many\"\r\n\r\n1\r\n"
                + boundary + part + "\"many\"\r\n\r\n2\r\n" + boundary + "--\r\n", new String(multipart.getPostData(), "UTF-8"));
    }

    @Test
    public void createDocumentKeepsItsQueryAndTheFormTargetComesFirst() throws Exception
    {
        // Unlike the plain action above, a CreateDocument action keeps its query and the fields
        // follow its trailing &.
        page("/cgi/CreateDocument?type=x&", "GET");
        form.setAttribute(108, "_blank");
        PortalSubmitForm submit = new PortalSubmitForm(form, false, null);
        assertEquals("http://localhost/cgi/CreateDocument?type=x&one=b+c%26d&many=1&many=2", submit.getLocation());
        assertEquals("_blank", submit.getTarget());
        assertNull(submit.getHeader());
    }
}
