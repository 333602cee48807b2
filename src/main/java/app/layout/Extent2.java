/*
 * Adds no members to ContentNode2; it only gives that base its own type.
 */
package app.layout;

public class Extent2 extends ContentNode2 {

}
