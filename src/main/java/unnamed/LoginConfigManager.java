/*
 * Loads the login config once from the app's assets and parses the JSON with fastjson into a
 * Config of three Page entries, each a name and a list of template strings. The parsed Config is
 * cached in a process-wide singleton and returned on later calls.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.tuyasmart.stencil.app.Wgine;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The login config: the template of each login page, read from assets/login_config.json.
 */
public class LoginConfigManager {
    private static final LoginConfigManager INSTANCE = new LoginConfigManager();
    /**
     * Null until the first successful getConfig call, then reused for every later call.
     */
    private Config mConfig;

    public static LoginConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so that concurrent first calls parse the file only once; a failed read or parse
     * leaves mConfig null, so the next call tries again.
     */
    public synchronized Config getConfig() {
        if (null == mConfig) {
            try (InputStream in = Wgine.getAppContext().getAssets().open("login_config.json")) {
                mConfig = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), Config.class);
            } catch (Exception e) {
                // Any read or parse failure surfaces as an unchecked exception, so callers need no
                // checked-exception handling.
                throw new IllegalStateException("login_config.json can't be read", e);
            }
        }
        return mConfig;
    }

    /**
     * Bean filled by fastjson through its setters; a page key missing from the JSON leaves that
     * page null.
     */
    public static class Config {
        private Page smsLogin;
        private Page foundPassword;
        private Page register;

        public Page getSmsLogin() {
            return smsLogin;
        }

        public void setSmsLogin(Page smsLogin) {
            this.smsLogin = smsLogin;
        }

        public Page getFoundPassword() {
            return foundPassword;
        }

        public void setFoundPassword(Page foundPassword) {
            this.foundPassword = foundPassword;
        }

        public Page getRegister() {
            return register;
        }

        public void setRegister(Page register) {
            this.register = register;
        }
    }

    /**
     * A template list missing from the JSON stays null rather than empty.
     */
    public static class Page {
        private String name;
        private List<String> templates;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<String> getTemplates() {
            return templates;
        }

        public void setTemplates(List<String> templates) {
            this.templates = templates;
        }
    }
}
