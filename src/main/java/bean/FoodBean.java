/*
 * Declares an empty class with no fields or methods.
 */
package bean;

public class FoodBean {
}
