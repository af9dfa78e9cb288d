package photo.editor.core.filters.representation;

/**
 * The plain slider value the tune filters start from.
 */
public class BasicFilterValue extends RangeFilterValue {
    public BasicFilterValue(String name, int value, int minimum, int maximum) {
        super(name, value, minimum, maximum);
    }
}
