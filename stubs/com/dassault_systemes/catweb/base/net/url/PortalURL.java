// Stand-in for the portal's URL class, which no package registry serves. It wraps java.net.URL,
// which does the real work.
package com.dassault_systemes.catweb.base.net.url;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class PortalURL
{
    private URL url;

    /**
     * @param spec an absolute URL
     */
    public PortalURL(String spec) throws MalformedURLException
    {
        url = new URL(spec);
    }

    public URLConnection openConnection() throws IOException
    {
        return url.openConnection();
    }

    public String toString()
    {
        return url.toString();
    }
}
