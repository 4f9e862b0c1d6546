package app.feature.bookstore.model;

/**
 * One titled row of covers on the store's home page (TitleHorizonScrollView), handed back to the
 * row's listener when "more" is tapped. No caller reads anything from it yet.
 */
public class HotBookInfo {
}
