/*
 * Holds a weighted pair of integer values, each with a token slot that starts out null.
 */
package adventure.command;

public final class ChoiceNode {
    public int leftValue;

	public TypedToken left;
	public int rightValue;
	public TypedToken right;
	public int weight;

	public ChoiceNode(int left, int right, int weight) {
		this.leftValue = left;
		this.left = null;
		this.rightValue = right;
		this.right = null;
		this.weight = weight;
	}
}
