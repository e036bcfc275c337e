package widget;

/**
 * Holds the interface through which a multi-choice dialog's OK handler reads the choice.
 */
public interface MultiChoiceDialog {

    interface CheckedItemsProvider {
        /**
         * The checked state of each item, as the user left it.
         */
        boolean[] getChecked();
    }
}
