/*
 * Checks how a select keeps its options: indexing into a group, which option counts as selected in
 * single and multiple mode, painter and event notification, focus, reset and setLength.
 */
package ice.pilots.html4;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

public class DSelectElementTest
{
    private DDocument doc = new DDocument(new Html4Pilot(), null);

    /** A select of options "a", "b", ..., the last inside an OPTGROUP; "+" marks a SELECTED one. */
    private DSelectElement select(String... options)
    {
        // The group is appended after the loop, so the option placed in it is always last in
        // document order.
        DSelectElement select = (DSelectElement)doc.createElement(71);
        DElement group = doc.createElement(62);
        for (int i = 0; i < options.length; i++)
        {
            DOptionElement option = (DOptionElement)doc.createElement(63);
            option.setText(options[i].replace("+", ""));
            if (options[i].endsWith("+"))
                option.setAttribute(98, "selected");
            (i == options.length - 1 ? group : select).appendDChild(option);
        }
        select.appendDChild(group);
        return select;
    }

    private String text(DSelectElement select, int index)
    {
        return select.getDOption(index).getValueOrText();
    }

    @Test
    public void selectAsAPageUsesIt()
    {
        // "c" sits inside the group yet still counts for the length and as index 2 for namedItem.
        DSelectElement select = select("a", "b+", "c");
        select.getDOption(2).setAttribute(50, "third");
        assertEquals(3, select.getLength());
        assertEquals(2, select.getOptionIndex(select.namedItem("third")));
        assertEquals(1, select.getSelectedIndex());

        final int[] painted = {0};
        doc.pilot.objectPool.setNodePainter(select, new DSelectElement.SelectPainter()
        {
            public void onOptionSelectionChange() { painted[0]++; }
            public void onOptionAttrChange(DOptionElement option, DAttr attr) { }
            public void onOptionStructChange() { }
        });
        final Vector events = new Vector();
        doc.addDomEventListener(new DomEventListener()
        {
            public void processEvent(int id, DNode target) { events.addElement(id + " " + (target == select)); }
        });

        // A change from code notifies the registered painter but fires no DOM event; the change by
        // the user below fires event 18 at the select and leaves the painter count at 1.
        select.setSelectedIndex(2);
        assertEquals("c", select.getValue());
        assertEquals(1, painted[0]);
        assertTrue(events.isEmpty());

        select.setSelectedIndexByUser(0);
        assertEquals("a", select.getSelectedDOption().getValueOrText());
        assertEquals("[18 true]", events.toString());
        assertEquals(1, painted[0]);

        select.focus();
        assertSame(select, doc.getDomView().focusNode);
        select.blur();
        assertNull(doc.getDomView().focusNode);

        // Reset goes back to the option created with "selected", b at index 1, and notifies the
        // painter a second time.
        select.reset();
        assertEquals(1, select.getSelectedIndex());
        assertEquals(2, painted[0]);
    }

    @Test
    public void singleSelectionAnswersTheLastSelectedAndMultipleTheFirst()
    {
        // With two options marked selected in single mode the last, c, wins; selecting b then
        // clears both others.
        DSelectElement select = select("a+", "b", "c+");
        assertEquals(2, select.getSelectedIndex());
        select.setSelectedIndex(1);
        assertFalse(select.getDOption(0).getSelected());
        assertFalse(select.getDOption(2).getSelected());

        // After this attribute set the select answers as multiple: selecting c keeps b and the
        // first selected, 1, is reported, and selecting an already selected option toggles it, so
        // b goes off (value "c") and back on.
        select.setAttributes(new int[] {62}, new String[] {""}, 1);
        assertEquals("4", select.getAttribute(100));
        select.setSelectedIndex(2);
        assertEquals(1, select.getSelectedIndex());
        select.setSelectedIndex(1);
        assertEquals("c", select.getValue());
        select.setSelectedIndex(1);
        assertTrue(select.getDOption(1).getSelected());
    }

    @Test
    public void withNoneSelectedTheFirstOptionBecomesSelected()
    {
        // With no option marked selected the first becomes selected; even when it is cleared in
        // multiple mode, getValue still answers "a".
        DSelectElement select = select("a", "b", "c");
        assertEquals(0, select.getSelectedIndex());
        assertTrue(select.getDOption(0).getSelected());
        select.setMultiple(true);
        select.getDOption(0).do_setSelected(false);
        assertEquals("a", select.getValue());
    }

    @Test
    public void setLengthShrinksThroughGroupsAndGrowsWithEmptyOptions()
    {
        DSelectElement select = select("a", "b", "c");
        // Shrinking to 1 also removes the grouped option; growing to 3 adds options with empty
        // text; 0 leaves no option.
        select.setLength(1);
        assertEquals(1, select.getLength());
        assertEquals("a", text(select, 0));
        select.setLength(3);
        assertEquals(3, select.getLength());
        assertEquals("", text(select, 2));
        select.setLength(0);
        assertNull(select.firstDOption());
    }
}
