// Stand-in for MPAndroidChart's Highlight (com.github.mikephil.charting.highlight): the entry that
// a touch selected.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
