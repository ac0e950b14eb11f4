/*
 * Lays out relatively and absolutely positioned boxes over a 400 by 300 white root block, then
 * checks their offsets, the pixels painted by the outline painter and the box list, hit testing
 * with local coordinates, clipping, visibility and the extent BoxList records.
 */
package ice.pilots.html4;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Point;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class PositionedBoxTest
{
    private CSSLayout layout = new CSSLayout();
    private BlockBox root = new BlockBox(null, css(124, 400, 300, Color.white), layout, (byte)0);
    private BoxList boxList = new BoxList();
    private Point point = new Point();

    private CSSAttribs css(int position, int width, int height, Color background)
    {
        CSSAttribs css = new CSSAttribs(layout.sdata, null);
        css.position = position;
        css.width = width;
        css.height = height;
        css.background = background;
        return css;
    }

    /**
     * Each absolute box is 100 by 100 and is registered in the box list with root as its
     * containing block.
     */
    private PositionedBox absolute(int left, int top, int zIndex, Color background)
    {
        CSSAttribs css = css(126, 100, 100, background);
        css.left = left;
        css.top = top;
        css.z_index = zIndex;
        PositionedBox box = new PositionedBox(null, css, layout, (byte)0, null);
        boxList.list.add(box, root);
        return box;
    }

    private void layout()
    {
        // Root's own layout runs before the list places its boxes against it.
        root.layout(400, 300, new FloatManager(0, 400));
        boxList.list.layout(root);
    }

    private CSSBox hit(int x, int y)
    {
        return boxList.list._getBoxAt(x, y, point);
    }

    @Test
    public void laysOutPaintsAndHitTestsPositionedBoxes()
    {
        // The 20-high block sits above the relative box, so that box lands at x = left 10 and y =
        // 20 + margin_top 5 = 25.
        root.appendBox(new BlockBox(null, css(124, -123456, 20, null), layout, (byte)0));
        CSSAttribs relCss = css(125, 50, 50, Color.green);
        relCss.left = 10;
        relCss.margin_top = 5;
        PositionedBox relative = new PositionedBox(null, relCss, layout, (byte)0, null);
        root.appendBox(relative);
        boxList.list.add(relative, root);
        PositionedBox red = absolute(200, 100, 2, Color.red);
        PositionedBox blue = absolute(250, 150, 1, Color.blue);
        layout();
        assertEquals(new Point(10, 25), new Point(relative.ox, relative.oy));

        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        layout.outlinePainter.drawBox(image.getGraphics(), root, 0, 0);
        boxList.list._paint(image.getGraphics());
        // (15,30) lies in the relative box and (5,30) on the white root left of it; (260,160) is
        // where red (200..300, 100..200) overlaps blue (250..350, 150..250), and red's higher
        // z-index paints on top.
        assertEquals(Color.green.getRGB(), image.getRGB(15, 30));
        assertEquals(Color.white.getRGB(), image.getRGB(5, 30));
        assertEquals(Color.red.getRGB(), image.getRGB(260, 160));
        assertEquals(Color.blue.getRGB(), image.getRGB(320, 220));

        assertSame(red, hit(260, 160));
        // The point gets the hit in box-local coordinates: 260 - 200 = 60 and 160 - 100 = 60; root
        // is not in the list, so (5,30) hits nothing.
        assertEquals(new Point(60, 60), point);
        assertSame(blue, hit(320, 220));
        assertSame(relative, hit(15, 30));
        assertNull(hit(5, 30));
        // The extent is the farthest box edge, blue's: 250 + 100 = 350 and 150 + 100 = 250.
        assertEquals(350, boxList.maxWidth);
        assertEquals(250, boxList.maxHeight);
    }

    @Test
    public void placesFromTheRightAndBottomAndByPercentage()
    {
        PositionedBox fromEdges = absolute(0, 0, 0, null);
        fromEdges.css.left = fromEdges.css.top = -123456;
        fromEdges.css.right = 30;
        fromEdges.css.bottom = 20;
        PositionedBox byPercent = absolute(10, 10, 0, null);
        byPercent.css.percentage_flag = 16 | 524288;
        CSSAttribs marginCss = css(126, 100, 100, null);
        marginCss.left = 100;
        marginCss.top = 100;
        marginCss.margin_left = 10;
        PositionedBox withMargin = new PositionedBox(null, marginCss, layout, (byte)0, null);
        boxList.list.add(withMargin, root);
        CSSAttribs innerCss = css(126, 20, 20, null);
        innerCss.left = 5;
        innerCss.top = 0;
        PositionedBox inner = new PositionedBox(null, innerCss, layout, (byte)0, null);
        withMargin.add(inner, withMargin);
        layout();
        // Placed from the right and bottom: x = 400 - 30 - 100 = 270 and y = 300 - 20 - 100 = 180.
        assertEquals(new Point(270, 180), new Point(fromEdges.ox, fromEdges.oy));
        // top 10% of the 300 high block, left 10% of its 400 width
        assertEquals(new Point(40, 30), new Point(byPercent.ox, byPercent.oy));
        // The inner box's x adds its parent's left 100, the parent's margin 10 and its own left 5,
        // giving 115.
        assertEquals(new Point(115, 100), new Point(inner.ox, inner.oy));
    }

    @Test
    public void clippedAndHiddenPartsAreNotHit()
    {
        PositionedBox outer = absolute(0, 0, 0, Color.red);
        outer.css.clip = new CSSRect();
        outer.css.clip.right = outer.css.clip.bottom = 50;
        CSSAttribs innerCss = css(126, 100, 100, Color.blue);
        PositionedBox inner = new PositionedBox(null, innerCss, layout, (byte)0, null);
        outer.add(inner, outer);
        PositionedBox hidden = absolute(200, 0, 0, Color.red);
        layout();

        // (60,10) lies inside inner's 100 by 100 area but outside the outer box's 50 by 50 clip,
        // so it hits nothing; the hidden box stops answering once its visibility is propagated.
        assertSame(inner, hit(10, 10));
        assertNull(hit(60, 10));
        assertSame(hidden, hit(210, 10));
        hidden.propagateVisibility((short)1, false);
        assertNull(hit(210, 10));
    }
}
