/*
 * A per-session cache that turns image URLs into AWT images and shares each image among callers by
 * reference counting. In getImage, the first caller for a URL creates an entry and loads the bytes
 * through a PortalURL connection, while any concurrent callers for that URL wait on the entry's
 * monitor. The release method lowers the count, and at zero it sets a die time that flushImages
 * later checks. disconnectEntry unmaps an entry under the cache lock and hands back its image, so
 * the image is flushed after the lock is dropped. A static map links generated "image:N" proxy
 * URLs to entries, and setImageConnection uses it to give an ImageConnection the real URL.
 */
package ice.storm;

import com.dassault_systemes.catweb.base.net.url.PortalURL;

import ice.debug.Debug;
import ice.util.Defs;
import ice.util.alg.HashArray;
import ice.util.alg.ResourceOwner;
import ice.util.alg.Session;
import ice.util.security.BoxedCode;
import ice.util.security.SecurityKit;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

/**
 * ImageCache class 
 */
public class ImageCache implements ResourceOwner
{
    /**
     * Key under which each Session stores its cache; only its identity matters.
     */
    private static final Object ENTRY_KEY = new Object();

    /**
     * Shared by every cache instance and guarded by synchronizing on the map itself, not on a
     * cache.
     */
    private static final HashArray proxyUrlToEntry =
                                        new HashArray(Defs.NO_SYNCHRONIZATION);

    /**
     * Incremented under the proxyUrlToEntry lock so each proxy URL is distinct; the third one
     * built is "image:3".
     */
    private static long proxyCounter = 0;

    private static boolean useImageConnection = true;

    /**
     * Reflective handle on ImageIO.read(URL). It is set only when the ice.storm.use14 property is
     * true and the class resolves; while it is null, factoryGetImage uses the AWT toolkit.
     */
    private static Method imageIOMethod = null;

    static
    {
        if (Defs.sysPropertyBoolean("ice.storm.use14"))
        {
            try
            {
                Class clazz = Class.forName("javax.imageio.ImageIO");
                Class[] type = new Class[] {URL.class};
                imageIOMethod = clazz.getMethod("read", type);
            }
            catch (Throwable t)
            {
                if (Debug.trace)
                {
                    Debug.trace("ImageCache: Java 1.4 Imaging subsystem not found.");
                }
                imageIOMethod = null;
            }
        }
    }

    private Session session;

    /**
     * Number of entries whose ref is zero. release, increaseRef and disconnectEntry keep it in
     * step, and flushImages skips its scan while it is zero.
     */
    private int toUnload = 0;

    /**
     * uriToEntry and imageToEntry are both guarded by this cache's monitor.
     */
    protected HashArray uriToEntry;
    protected HashArray imageToEntry;

    /**
     * Seconds an unreferenced entry is kept before flushImages may drop it.
     */
    protected int timeout = 30;

    static final int NUMBER_OF_LOADER_THREADS = 4;

    private int animImageCounter = 0;

    private Toolkit awtToolkit;

    private boolean forceReload;

    /** 
     * Creates an image cache bound to the given session
     */
    protected ImageCache(Session session)
    {
        this.session = session;
        uriToEntry = new HashArray(Defs.NO_SYNCHRONIZATION);
        imageToEntry = new HashArray(Defs.NO_SYNCHRONIZATION);
        awtToolkit = Toolkit.getDefaultToolkit();
    }

    public static ImageCache get(Session session)
    {
        // Creates and registers a cache the first time a session asks; the instance returned is
        // whatever initEntry hands back.
        ImageCache cache = (ImageCache) session.getEntry(ENTRY_KEY);
        if (cache == null)
        {
            cache = ImageCache.set(session, new ImageCache(session));
        }
        return cache;
    }

    public static ImageCache set(Session session, ImageCache cache)
    {
        return (ImageCache) (session.initEntry(ENTRY_KEY, cache));
    }

    /**
     * After this method is called all subsequent getImage() calls will reload
     * requested images
     *
     * @param force force images reload
     */
    public void setReload(boolean force)
    {
        // Read on every getImage call, so while it is true each request drops the cached image and
        // loads it again.
        forceReload = force;
    }

    public Toolkit getAwtToolkit()
    {
        return awtToolkit;
    }

    /**
     * Sets the timeout during which the cached image is kept in the cache
     *
     * @param timeout image keep time in seconds
     */
    public void setExpire(int timeout)
    {
        this.timeout = timeout;
    }


    /**
     * Gets the timeout during which the cached image is kept in the cache
     *
     * @return keep time in seconds
     */
    public int getExpire()
    {
        return timeout;
    }


    public void dispose()
    {
        disposeResources();
    }


    /** 
     * Prepares for garbage collection
     */
    public void disposeResources()
    {
        // Passing true flushes every entry, whatever its ref count or die time.
        flushImages(true);
    }

    /**
     * Gets the image from disk/network, or get it from the cache
     *
     * @param url image URL
     */
    public Image getImage( URL url )
    {
        return getImage(url.toExternalForm());
    }



    /**
     * Gets the image from disk/network, or get it from the cache
     *
     * @param url image URL
     */
    public Image getImage( String url )
    {
        Entry entry;
        Image imageToRelease = null;
        PortalURL portalURLObject = null;
        boolean loadsImage = false;

        synchronized (this)
        {
            entry = (Entry) uriToEntry.get(url);
            if (forceReload)
            {
                if ((entry != null) && (entry.image != null))
                {
                    // The entry is disconnected under the lock so no other caller can receive the
                    // stale image; the image itself is flushed after the lock is released.
                    imageToRelease = disconnectEntry(entry);
                    entry = null;
                }
            }

            // The caller that creates the entry owns the load. Only this caller sets loadsImage,
            // and the entry is published with ref 1 before the lock is dropped,
            // so concurrent callers for the same url find it and do not start a second load.
            if (entry == null)
            {
                entry = new Entry();
                entry.url = url;
                uriToEntry.put(url, entry);
                entry.ref++;
                loadsImage = true;

                try
                {
                    // If this throws, portalURLObject stays null, openConnection then throws
                    // inside the load's try block, and the entry is removed as a failed load.
                    portalURLObject = new PortalURL(url);
                }
                catch (Exception e)
                {
                    // continue anyhow: the load below fails and drops the entry
                }
            }
            else if (entry.image != null)
            {
                // Cache hit: the call counts as a new user and returns without any I/O.
                increaseRef(entry);
                return entry.image;
            }
        }

        if (imageToRelease !=  null)
        {
            imageToRelease.flush();
        }


        if (loadsImage)
        {
            // A freshly created entry cannot already be initialized; Debug.bug flags that broken
            // invariant.
            if (entry.initializedImage)
            {
                Debug.bug();
            }

            Image image = null;

            try
            {
                // The read runs outside the cache lock, so requests for other URLs are served
                // meanwhile.
                URLConnection conn = portalURLObject.openConnection ();
                InputStream is = conn.getInputStream ();
                byte [] fileContent = readInputStream(is);
                is.close();
                image = Toolkit.getDefaultToolkit().createImage(fileContent);
            }
            catch (Exception ex)
            {
                // nothing to do
            }

            synchronized (this)
            {
                if (image != null)
                {
                    // Publishing the image in imageToEntry lets release and stopLoading find the
                    // entry from the image.
                    entry.image = image;
                    imageToEntry.put(entry.image, entry);
                }
                else
                {
                    // On failure the reference taken at creation is undone and the entry is
                    // unmapped, so the next request for this URL tries the load again.
                    entry.ref--;
                    uriToEntry.remove(entry.url);
                    clearProxyURL(entry);
                }
            }

            // The flag is set and waiters are woken under the entry's monitor, and waiters test
            // the same flag under that monitor, so a wakeup cannot be lost.
            synchronized (entry)
            {
                entry.initializedImage = true;
                entry.notifyAll();
            }
        }
        else
        {
            // Another caller is loading this image; wait until it is done
            synchronized (entry)
            {
                // If the load has already finished, the wait is skipped. An interrupt ends the
                // wait early and restores the interrupt flag, so this caller can return null while
                // the load is still running.
                if (!entry.initializedImage)
                {
                    try
                    {
                        entry.wait();
                    }
                    catch (InterruptedException ex)
                    {
                        Thread.currentThread().interrupt();
                    }
                }
            }

            synchronized (this)
            {
                // A waiter takes its own reference only if the load succeeded; after a failed load
                // it returns null.
                if (entry.image != null)
                {
                    increaseRef(entry);
                }
            }
        }
        return entry.image;
    }

    /**
     * Reads the whole stream in 1024-byte chunks and grows the result by copying on each chunk.
     * For example, 2500 bytes arrive as 1024, 1024 and 452 and end as one 2500-byte array. Any
     * exception is printed, and the bytes gathered so far, or the empty array, are returned.
     */
    private byte[] readInputStream(InputStream inputStream)
    {
        byte[] buf = new byte[1024];
        byte[] result = new byte[0];
        try
        {
            int len = inputStream.read(buf);
            result = new byte[len];
            System.arraycopy(buf,0,result,0,len);
            while( len > 0)
            {
                len = inputStream.read(buf);
                if(len > 0)
                {
                    byte[] temp = new byte[result.length + len];
                    System.arraycopy(result,0,temp,0,result.length);
                    System.arraycopy(buf, 0,temp,result.length, len);
                    result = temp;
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return result;
    }

    private void increaseRef(Entry entry)
    {
        entry.stopped = false;

        // An image marked by stopLoading or setImageConnection is flushed once here, when a user
        // next takes it.
        if (entry.flushBeforeReload)
        {
            entry.flushBeforeReload = false;
            entry.image.flush();
        }
        // Leaving the zero state removes the entry from the unload count.
        if (entry.ref == 0)
        {
            toUnload--;
        }
        entry.ref++;
    }


    public void stopLoading(Image image)
    {
        synchronized (this)
        {
            Entry entry = (Entry) imageToEntry.get(image);

            if (entry == null)
            {
                return;
            }

            ImageConnection ic = entry.ic;
            entry.ic = null;

            if (ic != null)
            {
                // With a connection attached, its reqToStop result decides whether the image is
                // flushed on next reuse. Otherwise the entry is marked stopped, so
                // setImageConnection later refuses to give out its real URL.
                entry.flushBeforeReload = ic.reqToStop();
            }
            else
            {
                entry.stopped = true;
            }
        }
    }


    public void release(Image image)
    {
        synchronized (this)
        {
            Entry entry = (Entry) imageToEntry.get(image);
            if (entry != null)
            {
                entry.ref--;
                // Reaching zero starts the expiry clock: with timeout 30 and a release at time T
                // ms, dieTime becomes T + 30000.
                if (entry.ref == 0)
                {
                    toUnload++;
                    entry.dieTime = System.currentTimeMillis() + timeout*1000;
                }
            }
        }
    }


    /** 
     * Flushes expired unused images, or all images if byDispose is set
     */
    public void flushImages(boolean byDispose)
    {
        // Unlocked pre-check: the scan is skipped when no entry is unreferenced, but a dispose
        // always scans.
        if (! byDispose)
        {
            if (toUnload==0)
            {
                return;
            }
        }

        Vector entriesToFlush = null;
        synchronized (this)
        {
            long timeMillis = System.currentTimeMillis();
            HashArray.Iterator i = uriToEntry.newIterator();
            for (i.start(); !i.done(); i.next() )
            {
                Entry entry = (Entry) i.value();
                // Picks every entry on dispose, otherwise only unreferenced entries whose dieTime
                // has passed.
                if (byDispose || ((entry.ref == 0) && (entry.dieTime <= timeMillis)))
                {
                    if (entriesToFlush == null)
                    {
                        entriesToFlush = new Vector();
                    }
                    entriesToFlush.addElement(entry);
                }
            }

            // Entries are collected first and disconnected in a second pass, so uriToEntry is not
            // changed during its own iteration.
            if (entriesToFlush != null)
            {
                int size = entriesToFlush.size();
                for (int k=0; k != size; ++k)
                {
                    Entry entry = (Entry) entriesToFlush.elementAt(k);
                    // Entries are replaced by their images, flushed below outside the lock
                    entriesToFlush.setElementAt(disconnectEntry(entry), k);
                }
            }
        }

        if (entriesToFlush != null)
        {
            int size = entriesToFlush.size();
            for (int k=0; k != size; ++k)
            {
                Image image = (Image) entriesToFlush.elementAt(k);
                // The element is null for an entry whose image was never set, such as one still
                // loading.
                if (image != null)
                {
                    try
                    {
                        // A NullPointerException from one flush is only reported through Debug, so
                        // the remaining images are still flushed.
                        image.flush();
                    }
                    catch (NullPointerException ex)
                    {
                        if (Debug.ex)
                        {
                            Debug.ex(ex);
                        }
                    }
                }
            }
        }
    }



    /**
     * The caller must hold the cache lock. This removes the entry from the URL and proxy maps, and
     * from the image map when it has an image, and corrects toUnload if the entry was
     * unreferenced. It returns the image, possibly null, for flushing outside the lock.
     */
    private Image disconnectEntry(Entry entry)
    {
        uriToEntry.remove(entry.url);
        clearProxyURL(entry);

        if (entry.ref == 0)
        {
            toUnload--;
        }

        Image image = entry.image;
        if (image != null)
        {
            imageToEntry.remove(image);
            entry.image = null;
        }
        return image;
    }


    /**
     * Each call raises the counter. Once it reaches NUMBER_OF_LOADER_THREADS (4), a bundled dummy
     * image is loaded, prepared and flushed. getImageFromToolkit lowers the counter, floored at
     * zero, so it goes from 4 back to 3 and every later call repeats the recovery.
     */
    public void checkForAnimatedImagesBug()
    {
        synchronized (this)
        {
            animImageCounter++;
            if (Debug.trace)
            {
                Debug.trace("animImageCounter==" + animImageCounter);
            }
            if (animImageCounter >= NUMBER_OF_LOADER_THREADS)
            {
                try
                {
                    if (Debug.trace)
                    {
                        Debug.trace("--> Initiating recovery");
                    }
                    Image image = getImageFromToolkit(getClass().getResource("resources/dummyimage.gif"));
                    // Width and height of -1 ask the toolkit to prepare the image at its natural
                    // size.
                    awtToolkit.prepareImage(image, -1, -1, null);
                    image.flush();
                }
                catch (Exception e)
                {
                    if (Debug.ex)
                    {
                        Debug.ex(e);
                    }
                }
                if (Debug.trace)
                {
                    Debug.trace("--> --> Recovery done");
                }
            }
        }
    }

    private Image getImageFromToolkit(final URL url)
    {
        synchronized (this)
        {
            animImageCounter--;
            if (animImageCounter < 0)
            {
                animImageCounter = 0;
            }
        }
        // The factory runs inside SecurityKit.doPrivileged.
        return (Image) SecurityKit.doPrivileged(new BoxedCode()
        {
            public Object run()
            {
                return factoryGetImage(url);
            }
        });
    }

    
    /**
     * Factory method for loading an image from a URL.
     * Subclasses can override this method as needed.
     *
     * @return Image object.
     */
    protected Image factoryGetImage(URL url)
    {
        // ImageIO is used when it was resolved; any reflective or read failure falls back to
        // Toolkit.getImage.
        if (imageIOMethod != null)
        {
            Object[] value = new Object[] {url};
            try
            {
                return (Image) imageIOMethod.invoke(null, value);
            }
            catch (Throwable th)
            {
                // Fallback to use older code
            }
        }
        return awtToolkit.getImage(url);
    }

    /**
     * Builds the next "image:N" URL and records it on the entry and in the static map. It returns
     * false when proxy connections are off or the URL cannot be built, as happens when no handler
     * is registered for the scheme.
     */
    private boolean initProxyURL(Entry entry)
    {
        if (useImageConnection)
        {
            URL proxyUrlObj = null;

            synchronized (proxyUrlToEntry)
            {
                proxyCounter++;
                String url = "image:" + proxyCounter;

                try
                {
                    proxyUrlObj = new URL(url);
                }
                catch (MalformedURLException ex)
                {
                    useImageConnection = true;
                    proxyUrlObj = null;
                }

                if (proxyUrlObj == null)
                {

                    return false;
                }

                entry.proxyUrlObj = proxyUrlObj;
                proxyUrlToEntry.put(proxyUrlObj, entry);
            }
            return true;
        }
        else
        {
            return false;
        }
    }

    private void clearProxyURL(Entry entry)
    {
        // Only the static mapping is removed; entry.proxyUrlObj keeps its value.
        URL url = entry.proxyUrlObj;

        if (url != null)
        {
            synchronized (proxyUrlToEntry)
            {
                proxyUrlToEntry.remove(url);
            }
        }
    }

    /**
     * Looks up the entry for a proxy URL and attaches the connection to it. It returns the real
     * URL to load, or null if the proxy URL is unknown or the entry was stopped; a stopped entry
     * is also marked to flush on its next reuse. entry.ic is written here without the cache lock.
     */
    static URL setImageConnection(URL proxyUrl, ImageConnection ic)
    {

        Entry entry;
        synchronized (proxyUrlToEntry)
        {
            entry = (Entry) proxyUrlToEntry.get(proxyUrl);
        }

        if (entry == null)
        {
            return null;
        }
        else
        {
            entry.ic = ic;
        }

        if (entry.stopped)
        {
            entry.flushBeforeReload = true;
            return null;
        }
        else
        {
            return entry.realUrlObj;
        }
    }


    /**
     * ref counts current users and dieTime is set when ref drops to zero. The two volatile flags
     * are written by setImageConnection and increaseRef under different locks.
     */
    private class Entry
    {
        boolean initializedImage;
        Image image;
        String url;
        int ref;
        long dieTime;
        URL proxyUrlObj;
        URL realUrlObj;
        ImageConnection ic;
        volatile boolean flushBeforeReload = false;
        volatile boolean stopped = false;
    }

}
