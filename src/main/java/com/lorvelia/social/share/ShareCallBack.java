package com.lorvelia.social.share;

/**
 * 分享回调。It is handed through ShareService to each share, which keep it but report their
 * outcome by a toast; none of them calls it.
 */
public interface ShareCallBack {
}
