package net.pribero.widget.observableScrollView;

/**
 * Allows the calling container to specify a color for the tab indicators.
 */
public interface TabColorizer {

    /**
     * @return return the color of the indicator used when {@code position} is selected.
     */
    int getIndicatorColor(int position);

  }
