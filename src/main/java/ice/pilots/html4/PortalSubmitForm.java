/*
 * Builds a form submission from a form element: it reads the method, target and action attributes,
 * and has the element fill a FormSubmitData with its fields. For any method other than POST, the
 * constructor appends the encoded fields to the resolved URL as a query string. For POST, the
 * header and body are built lazily on the first getHeader or getPostData call, then cached.
 */
package ice.pilots.html4;

import com.dassault_systemes.catweb.base.net.url.PortalURL;

import java.io.InputStream;

public class PortalSubmitForm {
	private boolean form_multipart;
	private String method;
	private String target;
	private String loc;
	private PortalURL portalUrl;
	private FormSubmitData outputData;
	private String header;
	private byte[] data = new byte[0];
	private boolean postInfoInitialized = false;
	private DFormElement formElt;

	public PortalSubmitForm(DFormElement formElt, boolean form_multipart, Object submitter) {
		this.formElt = formElt;
		this.form_multipart = form_multipart;

		DDocument doc = formElt.getOwnerDDocument();
		method = formElt.getAttribute(61);
		target = formElt.getAttribute(108);
		if (target == null)
			target = doc.getBaseTarget();

		loc = formElt.getAttribute(5);
		if (loc == null)
			loc = "";
		else {
			// Drops an existing query string from the action unless it contains "CreateDocument",
			// so "a.jsp?x=1" becomes "a.jsp".
			int index = loc.indexOf('?');
			if (index >= 0 && loc.indexOf("CreateDocument") == -1)
				loc = loc.substring(0, index);
		}

		outputData = new FormSubmitData(form_multipart);
		formElt.fillSubmitData(outputData, submitter);

		portalUrl = doc.resolvePortalURL(loc);
		// A missing method counts as GET, so the fields go into the location.
		if (method == null || !method.equalsIgnoreCase("POST")) {
			if (portalUrl != null)
				loc = portalUrl.toString();

			// Adds "?" only when none is present, so a kept query is extended rather than doubled.
			if (loc.indexOf("?") < 0)
				loc += "?";

			loc += outputData.toLocationSearchPart();
		}
	}

	public String getMethod() {
		return method;
	}

	public String getTarget() {
		return target;
	}

	public String getLocation() {
		return loc;
	}

	public String getHeader() {
		if (!postInfoInitialized)
			initPostInfo();
		return header;
	}

	public byte[] getPostData() {
		if (!postInfoInitialized)
			initPostInfo();
		return data;
	}

	/**
	 * For non-POST, header stays null and data stays empty; the flag is set either way, so this
	 * runs once.
	 */
	private void initPostInfo() {
		if (method != null && method.equalsIgnoreCase("POST")) {
			header = outputData.getHeader();
			if (form_multipart) {
				InputStream postStream = outputData.getPostStream();
				if (postStream != null)
					data = readInputStream(postStream);
			} else
				data = outputData.getPostData();
		}
		postInfoInitialized = true;
	}

	/**
	 * Reads in 1024-byte chunks, copying into a larger array for each chunk; on an exception it
	 * returns the bytes gathered so far.
	 */
	private byte[] readInputStream(InputStream in) {
		int size = 1024;
		byte[] tempData = new byte[size];
		byte[] result = new byte[0];
		try {
			int read = in.read(tempData);
			result = new byte[read];
			System.arraycopy(tempData, 0, result, 0, read);

			while (read > 0) {
				read = in.read(tempData);
				if (read > 0) {
					byte[] newData = new byte[result.length + read];
					System.arraycopy(result, 0, newData, 0, result.length);
					System.arraycopy(tempData, 0, newData, result.length, read);
					result = newData;
				}
			}
		} catch (Exception exp) {
			exp.printStackTrace();
		}

		return result;
	}
}
