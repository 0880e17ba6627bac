package cz.dorvezo.app;

/**
 * Policy for default order of an action when it's not specified
 */
public enum DefaultOrderPolicy {

	/**
	 * The action can be executed at any point
	 */
	ANY(0),

	/**
	 * The action must be executed as the last action in a group
	 */
	LAST(1);

	/**
	 * Each constant passes its default order here: ANY is 0 and LAST is 1.
	 */
	private DefaultOrderPolicy(Integer order) {
		this.order = order;
	}

	/**
	 * The default order.
	 */
	public final Integer order;
}
