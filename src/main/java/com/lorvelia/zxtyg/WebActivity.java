package com.lorvelia.zxtyg;

import com.lorvelia.zxtyg.newversion.web.BaseWebActivity;

/**
 * Web page of the "url" extra, titled by the page itself.
 */
public class WebActivity extends BaseWebActivity {
}
