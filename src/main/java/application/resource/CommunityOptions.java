package application.resource;

/**
 * One row of a community's menu: an option id and the labels shown for it.
 */
public class CommunityOptions {

	/**
	 * Option ids for the id field; the constructor accepts any int and checks none against these.
	 */
	public static final int BOOK_TICKET = 1;
	public static final int FAQ = 2;
	public static final int TERMS = 3;

	private int id;
	private String option1;
	private String option2;

	public CommunityOptions(int id, String option1, String option2) {
		this.id = id;
		this.option1 = option1;
		this.option2 = option2;
	}

	public int getId() {
		return id;
	}

	public String getOption1() {
		return option1;
	}

	public String getOption2() {
		return option2;
	}
}
