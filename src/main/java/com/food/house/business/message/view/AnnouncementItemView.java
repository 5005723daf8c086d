/*
 * Declares an empty class with no fields or methods.
 */
package com.food.house.business.message.view;

public class AnnouncementItemView {
}
