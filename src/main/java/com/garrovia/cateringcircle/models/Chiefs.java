/*
 * Holds an image id, a name and a position for one person.
 */
package com.garrovia.cateringcircle.models;

public class Chiefs {
    public int image_id;
    public String name_;
    public String position;
}
