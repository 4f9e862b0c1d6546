package app.module.weibo;

/** What WeiboService.WeiboBinder.getHelper(type) hands out: the helper of one platform. */
public interface WeiboHelper {
}
