/*
 * Drives a select the way a script does, through DomDynamic lookups and DynEnv.Method calls,
 * checking that add, remove, item, namedItem, slots and properties agree on one option list.
 */
package ice.pilots.html4;

import static org.junit.Assert.*;

import ice.storm.DomDynamic;
import ice.storm.DynEnv;

import org.junit.Test;

public class DSelectElementScriptTest
{
    private DDocument doc = new DDocument(new Html4Pilot(), null);
    private DynEnv env = new DynEnv();
    private DSelectElement select = (DSelectElement)doc.createElement(71);

    private DOptionElement option(String text, String id)
    {
        DOptionElement option = (DOptionElement)doc.createElement(63);
        option.setText(text);
        option.setAttribute(50, id);
        return option;
    }

    private Object call(String method, Object... args)
    {
        return ((DynEnv.Method)select.getDynamicValue(method, env)).call(args);
    }

    @Test
    public void scriptDrivesTheSelect()
    {
        DOptionElement a = option("a", "first"), b = option("b", null), c = option("c", null);
        // Trace: add(b) gives [b]; add(a, 0.0) inserts before index 0, giving [a, b]; add(c, b)
        // inserts before option b, giving [a, c, b].
        call("add", b);
        call("add", a, Double.valueOf(0));
        call("add", c, b);
        assertEquals(Integer.valueOf(3), select.getDynamicValue("length", env));
        assertEquals("select", select.getDynamicValue("type", env));
        assertSame(DomDynamic.NOT_FOUND, select.getDynamicValue("colour", env));
        assertSame(a, select.getSlot("first", env));
        assertSame(c, select.getSlot(1, env));

        // The digit string "2" counts as an index and selects b; the answer 1 means the value was
        // set, while 2 for "remove" means that name is not handled as a value.
        assertEquals(1, select.setDynamicValue("selectedIndex", "2", env));
        assertEquals("b", select.getDynamicValue("value", env));
        // "yes" is a non-empty string, so it is script-true.
        assertEquals(1, select.setDynamicValue("disabled", "yes", env));
        assertEquals(Boolean.TRUE, select.getDynamicValue("disabled", env));
        assertEquals(2, select.setDynamicValue("remove", null, env));

        DOptionElement d = option("d", null);
        // Slot 4 on three options pads index 3 with an empty option: [a, c, b, "", d]; a null in
        // slot 0 drops a, and remove(0) drops c, leaving [b, "", d].
        select.setSlot(4, d, env);
        assertEquals("", select.getDOption(3).getValueOrText());
        select.setSlot(0, null, env);
        call("remove", Integer.valueOf(0));
        assertEquals(3, select.getLength());
        assertSame(b, select.item(0));
        assertSame(d, select.item(2));

        call("focus");
        assertSame(select, doc.getDomView().focusNode);
    }

    @Test
    public void itemTakesAnIndexAsNumberOrDigitsElseAName()
    {
        DOptionElement a = option("a", null), b = option("b", "7");
        a.setAttribute(63, "x");
        select.appendDChild(a);
        select.appendDChild(b);
        // Both 1.0 and "1" index to b, the number 7 finds b by its attribute value "7", 1.5 is no
        // whole index and finds nothing, and "x" finds a by name.
        assertSame(b, call("item", Double.valueOf(1)));
        assertSame(b, call("item", "1"));
        assertSame(b, call("namedItem", Integer.valueOf(7)));
        assertNull(call("item", Double.valueOf(1.5)));
        assertSame(a, call("item", "x"));
    }
}
