/*
 * Exercises the per-session ImageCache: one cache per session, one image shared by string and URL
 * lookups, release counting with expiry, forced reload, disposal with the session, retries after
 * failed loads, and the blank image loaded on the fourth animated-image check.
 */
package ice.storm;

import static org.junit.Assert.*;

import ice.util.alg.Session;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageCacheTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void cachesReleasesAndReloadsImagesOfASession() throws Exception
    {
        File file = folder.newFile("image.png");
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", file);
        String url = file.toURI().toURL().toString();
        Session session = new Session();
        ImageCache cache = ImageCache.get(session);
        assertSame(cache, ImageCache.get(session));

        Image image = cache.getImage(url);
        assertEquals(3, new ImageIcon(image).getIconWidth());
        // Both lookups of the file hand out the one image, so it now holds two references.
        assertSame(image, cache.getImage(file.toURI().toURL()));

        // one of the two references released: the image stays
        cache.setExpire(0);
        cache.release(image);
        cache.flushImages(false);
        assertSame(image, cache.getImage(url));

        // After these releases no reference is held, so with expire 0 flushImages drops it and the
        // next get loads a new Image.
        cache.release(image);
        cache.release(image);
        cache.flushImages(false);
        Image loadedAgain = cache.getImage(url);
        assertNotSame(image, loadedAgain);

        // With reload on, each get loads afresh although the image is cached.
        cache.setReload(true);
        Image reloaded = cache.getImage(url);
        assertNotSame(loadedAgain, reloaded);
        cache.setReload(false);

        // Disposing the session empties it, so the old cache no longer hands out the same image
        // and ImageCache.get builds a new cache.
        session.dispose();
        assertNotSame(reloaded, cache.getImage(url));
        assertNotSame(cache, ImageCache.get(session));
    }

    @Test(timeout = 10000)
    public void aMissingImageGivesNullAndIsTriedAgain() throws Exception
    {
        File file = new File(folder.getRoot(), "later.png");
        ImageCache cache = ImageCache.get(new Session());
        // Neither the unknown scheme nor the missing file is remembered as a failure: once the
        // file exists the same URL loads.
        assertNull(cache.getImage("nosuchscheme:image.png"));
        assertNull(cache.getImage(file.toURI().toURL()));

        ImageIO.write(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB), "png", file);
        assertNotNull(cache.getImage(file.toURI().toURL()));
    }

    @Test
    public void theFourthAnimatedImageLoadsTheBlankImage()
    {
        final Vector loaded = new Vector();
        ImageCache cache = new ImageCache(new Session())
        {
            protected Image factoryGetImage(URL url)
            {
                loaded.addElement(url);
                return super.factoryGetImage(url);
            }
        };
        // The first three checks load nothing; the fourth loads the dummyimage.gif resource
        // through factoryGetImage.
        for (int i = 0; i < 3; i++)
            cache.checkForAnimatedImagesBug();
        assertTrue(loaded.isEmpty());
        cache.checkForAnimatedImagesBug();
        assertTrue(loaded.elementAt(0).toString().endsWith("ice/storm/resources/dummyimage.gif"));
    }
}
