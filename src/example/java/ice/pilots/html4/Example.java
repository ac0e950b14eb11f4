/*
 * Builds a small HTML document by hand and exercises the html4 classes the way the engine would.
 * It adds a base element and a form holding a select with three options, one of them nested in a
 * group element, then builds PortalSubmitForm objects from the form as GET and again as POST and
 * prints their parts. It then loads an image from the first argument through the session's
 * ImageCache, and paints a header and a page-number footer onto an in-memory page saved as PNG to
 * the second argument. Last, it lays out an absolutely positioned box against a root block box.
 */
package ice.pilots.html4;

import ice.storm.ImageCache;
import ice.storm.print.AbstractPageDecoration;
import ice.storm.print.PageNumberPageDecoration;
import ice.storm.print.StormPageFormat;
import ice.storm.print.StringPageDecoration;
import ice.util.alg.Session;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Plays the part of the engine that drives these classes.
 * Arguments: an image file to load, and the PNG file to write a printed page to.
 */
public class Example
{
    public static void main(String[] args) throws Exception
    {
        // A form with a SELECT of three options, the last inside an OPTGROUP
        DDocument doc = new DDocument(new Html4Pilot(), new URL("http://localhost/app/page.html"));
        // DDocument.getBaseTarget returns the attribute 108 of the first element with id 8, so
        // this makes "main" the document's base target.
        DElement base = doc.createElement(8);
        base.setAttribute(108, "main");
        doc.appendDChild(base);
        // createElement returns a DFormElement only for id 32, so the cast holds; any other id
        // gives a plain DElement and the cast would throw ClassCastException.
        DFormElement form = (DFormElement)doc.createElement(32);
        // Attribute ids 5 and 61 are the ones DFormElement.getAction and getMethod read.
        form.setAttribute(5, "search.jsp?old=1");
        form.setAttribute(61, "GET");
        doc.appendDChild(form);
        DSelectElement select = (DSelectElement)doc.createElement(71);
        select.setName("fruit");
        // Appending under the form puts the select among the form's descendants, which is where
        // DFormElement looks for its controls.
        form.appendDChild(select);
        DElement group = doc.createElement(62);
        String[] fruits = {"apple", "pear", "plum & fig"};
        for (int i = 0; i < fruits.length; i++)
        {
            // Id 63 makes createElement return a DOptionElement; the first two options go straight
            // into the select and the third into the group.
            DOptionElement option = (DOptionElement)doc.createElement(63);
            option.setText(fruits[i]);
            (i == 2 ? group : select).appendDChild(option);
        }
        // The group is appended after the loop, so document order under the select is apple, pear,
        // group, then plum & fig inside the group.
        select.appendDChild(group);
        select.setSelectedIndex(2);
        System.out.println("selected: " + select.getValue());
        PortalSubmitForm get = new PortalSubmitForm(form, false, null);
        System.out.println("GET " + get.getLocation() + " target " + get.getTarget());
        // The same form is reused with only its method changed, so the second PortalSubmitForm is
        // built from identical controls.
        form.setAttribute(61, "POST");
        PortalSubmitForm post = new PortalSubmitForm(form, false, null);
        System.out.print("POST " + post.getLocation() + "\n" + post.getHeader() + new String(post.getPostData()) + "\n");

        // An image through the session's cache
        Image image = ImageCache.get(new Session()).getImage(new File(args[0]).toURI().toURL());
        // ImageIcon waits for the image to load before reporting its size; a failed load gives -1
        // for both dimensions.
        ImageIcon icon = new ImageIcon(image);
        System.out.println("image: " + icon.getIconWidth() + "x" + icon.getIconHeight());

        // A page with a text header and a page-number footer
        StormPageFormat format = new StormPageFormat(new Font(Font.SERIF, Font.PLAIN, 12));
        // The page format's double width and height are truncated to whole pixels for the image
        // size.
        BufferedImage page = new BufferedImage((int)format.getWidth(), (int)format.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics g = page.getGraphics();
        // A new TYPE_INT_RGB image starts black, so the page is filled white before the
        // decorations are drawn on it.
        g.setColor(Color.white);
        g.fillRect(0, 0, page.getWidth(), page.getHeight());
        new StringPageDecoration("header", "Example", AbstractPageDecoration.TOP, AbstractPageDecoration.LEFT).paint(g, 0, 2, format);
        new PageNumberPageDecoration("footer", AbstractPageDecoration.BOTTOM, AbstractPageDecoration.CENTER).paint(g, 0, 2, format);
        ImageIO.write(page, "png", new File(args[1]));
        System.out.println("page written to " + args[1]);

        // An absolutely positioned box, 30 from the right edge of a 400 wide root block
        CSSLayout layout = new CSSLayout();
        // The root has no element, starts from the layout's initial values and has no parent whose
        // visible bit it would inherit.
        BlockBox root = new BlockBox(null, new CSSAttribs(layout.sdata, null), layout, (byte)0);
        // Starting from sdata and passing root.css copies the initial values, then takes the
        // visible bit from the root.
        CSSAttribs css = new CSSAttribs(layout.sdata, root.css);
        // CSSAttribs documents 126 as absolute.
        css.position = 126;
        css.right = 30;
        css.top = 10;
        css.width = 100;
        css.height = 50;
        PositionedBox box = new PositionedBox(null, css, layout, (byte)0, null);
        BoxList boxList = new BoxList();
        // The box is added to the list's dummy root with root as its containing box, not through
        // appendBox, so root.first stays null.
        boxList.list.add(box, root);
        // With no set width, CSSBox.layout gives root the width 400; with no set height and no
        // flow children its height is y = 0.
        root.layout(400, 300, new FloatManager(0, 400));
        boxList.list.layout(root);
        // ox and oy are relative to the box's parent box, as CSSBox documents.
        System.out.println("box at " + box.ox + "," + box.oy + ", " + box.width + "x" + box.height);
    }
}
