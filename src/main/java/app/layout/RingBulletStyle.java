/*
 * A SingleCharMatcher for the character 'o', with its flag set to true.
 */
package app.layout;

public final class RingBulletStyle extends SingleCharMatcher
{
    public RingBulletStyle() {
        super('o', true);
    }
}
