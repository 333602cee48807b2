/*
 * Declares an empty class with no members.
 */
package app.layout;

public class Placeholder2
{

}
