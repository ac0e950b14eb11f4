/*
 * Paints header and footer decorations on a 600 by 800 page image and finds where their black
 * pixels land against the format's margins, and checks that the page number for index 0 paints the
 * same pixels as the text "Page 1 of 3".
 */
package ice.storm.print;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.print.Paper;

import org.junit.Test;

public class PageDecorationTest
{
    private StormPageFormat format = new StormPageFormat(new Font(Font.SANS_SERIF, Font.PLAIN, 12));

    public PageDecorationTest()
    {
        // The imageable area leaves margins of 50 left and right, 100 at the top and 800 - 100 -
        // 600 = 100 at the bottom.
        Paper paper = new Paper();
        paper.setSize(600, 800);
        paper.setImageableArea(50, 100, 500, 600);
        format.setPaper(paper);
    }

    private BufferedImage blankPage()
    {
        BufferedImage page = new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB);
        Graphics g = page.getGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 600, 800);
        return page;
    }

    /** @return the bounds of the black pixels in the region */
    private static Rectangle black(BufferedImage page, int x, int y, int w, int h)
    {
        // Masking with 0xffffff ignores the alpha byte; the result stays null when the region
        // holds no black pixel.
        Rectangle r = null;
        for (int i = x; i < x + w; i++)
            for (int j = y; j < y + h; j++)
                if ((page.getRGB(i, j) & 0xffffff) == 0)
                {
                    if (r == null) r = new Rectangle(i, j, 1, 1);
                    else r.add(new Rectangle(i, j, 1, 1));
                }
        return r;
    }

    @Test
    public void paintsHeaderAndFooterInTheirPlaces()
    {
        BufferedImage page = blankPage();
        Graphics g = page.getGraphics();
        new StringPageDecoration("l", "Title", AbstractPageDecoration.TOP, AbstractPageDecoration.LEFT).paint(g, 0, 3, format);
        new StringPageDecoration("r", "Title", AbstractPageDecoration.TOP, AbstractPageDecoration.RIGHT).paint(g, 0, 3, format);
        new PageNumberPageDecoration("n", AbstractPageDecoration.BOTTOM, AbstractPageDecoration.CENTER).paint(g, 0, 3, format);

        Rectangle left = black(page, 0, 0, 300, 400);
        Rectangle right = black(page, 300, 0, 300, 400);
        Rectangle footer = black(page, 0, 400, 600, 400);
        // Left text begins at x 25 to 27, half the 50 left margin, and right text ends near 600 -
        // 25 = 575; both share one row inside the 100 top margin.
        assertTrue(left.x >= 25 && left.x < 28);
        assertTrue(right.x + right.width <= 575 && right.x + right.width > 570);
        assertEquals(left.y, right.y);
        assertTrue(left.y > 80 && left.y + left.height <= 100);
        // The footer starts below the imageable bottom at 100 + 600 = 700 and is centred on x 300
        // within 2 pixels.
        assertTrue(footer.y >= 700 && footer.y < 720);
        assertTrue(Math.abs(footer.x + footer.width / 2 - 300) <= 2);
    }

    @Test
    public void pageNumberIsCountedFromOne()
    {
        BufferedImage numbered = blankPage();
        BufferedImage text = blankPage();
        new PageNumberPageDecoration("n", AbstractPageDecoration.TOP, AbstractPageDecoration.RIGHT).paint(numbered.getGraphics(), 0, 3, format);
        new StringPageDecoration("t", "Page 1 of 3", AbstractPageDecoration.TOP, AbstractPageDecoration.RIGHT).paint(text.getGraphics(), 0, 3, format);
        // Index 0 of 3 must paint exactly the pixels of "Page 1 of 3", so the number shown is the
        // index plus one.
        assertEquals(black(text, 0, 0, 600, 800), black(numbered, 0, 0, 600, 800));
    }
}
