/*
 * Click callbacks for one student entry's sections, each receiving that entry's list position.
 */
package com.norvonix.parent.common.util;

public interface StudentDetailListener {
    void onStuDetailClik(int position);

    void onStuHealthClick(int position);

    void onStuAlbumnClick(int position);

    void onStuPointClick(int position);

    void onTemperatureClick(int position);
}
