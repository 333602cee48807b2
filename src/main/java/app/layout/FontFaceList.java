/*
 * Typed node collection of Command children under a container, narrowing index access and array
 * export to Command.
 */
package app.layout;

public class FontFaceList extends NodeCollection<Command> {
    public FontFaceList(ContainerNode owner) {
        super(owner, 30, false);
    }

    @Override
    public Command getNodeAt(int index) {
        return (Command) super.getNodeAt(index);
    }

    @Override
    public Command[] toArray2() {
        return toList().toArray(new Command[0]);
    }
}
