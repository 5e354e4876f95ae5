/*
 * Reports a selection as the parent's position and the item's position.
 */
package com.rensaza.utility;

public interface SelectionCallback
{
    public void onItemSelected(int positionOfParent, int position);
}
