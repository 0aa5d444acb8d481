/*
 * Gets an access token by POSTing a form-encoded request. It uses the authorization code if one is
 * set, otherwise the session's refresh token. The session's username is the endpoint URL, its root
 * folder id is the client_id, and its session id is the redirect_uri. A successful response
 * updates the TokenSession fields, and any failure clears one of them. The outcome is kept in the
 * result field and handed to the callback in onPostExecute. runSync does the same work on the
 * calling thread but skips onPostExecute, so the caller must read result itself.
 */
package unnamed;

import android.os.AsyncTask;

import com.cyroria.signatus.auth.AuthHolder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Requests OIDC token using either refresh token or authorization grant.
 */
public class TokenRequestTask extends AsyncTask<Void, Void, Void>
{
    public TokenSession.TokenCallback callback;

    public String authCode;

    public TokenSession token;

    public Result3<TokenSession> result;

    public static final Logger LOG = LoggerFactory.getLogger("OidcTokenRequestTask");

    public TokenRequestTask(TokenSession token, String authCode, TokenSession.TokenCallback callback)
    {
        this.token = token;
        this.authCode = authCode;
        this.callback = callback;
    }

    @Override
    public Void doInBackground(Void... params)
    {
        try
        {
            // The access token is cleared before the request. The catch block relies on this: a
            // null access token means the failure happened before a new token was stored.
            token.setAccessToken(null);
            String request;
            // An authorization code takes priority over a stored refresh token. If neither is
            // present, the thrown exception is caught below and becomes an ERROR result.
            if (authCode != null)
            {
                request = new StringBuilder().append("grant_type=authorization_code")
                        .append("&code=").append(authCode)
                        .append("&redirect_uri=").append(URLEncoder.encode(token.getSessionId(), "UTF-8"))
                        .append("&client_id=").append(token.getRootFolderId())
                        .toString();
            }
            else if (token.getRefreshToken() != null)
            {
                request = new StringBuilder().append("grant_type=refresh_token")
                        .append("&refresh_token=").append(token.getRefreshToken())
                        .append("&client_id=").append(token.getRootFolderId())
                        .toString();
            }
            else
            {
                throw new IllegalArgumentException("Auhtorization code or refresh token is required");
            }
            byte[] content = request.getBytes("UTF-8");
            URL endpointUrl = new URL(token.getUsername());
            HttpURLConnection connection = (HttpURLConnection) endpointUrl.openConnection();
            String strResult;
            try
            {
                connection.setReadTimeout(Config.getReadTimeoutPost());
                connection.setConnectTimeout(Config.getConnectTimeoutPost());
                connection.setDoOutput(true);
                OutputStream outputStream = connection.getOutputStream();
                outputStream.write(content);
                outputStream.close();
                int respCode = connection.getResponseCode();
                // Any status other than 200 is thrown as "HTTP Status <code>", and the finally
                // block still disconnects.
                if (respCode != HttpURLConnection.HTTP_OK)
                {
                    throw new IOException("HTTP Status " + respCode);
                }
                InputStream inputStream = connection.getInputStream();
                strResult = StreamUtils.readString(inputStream);
                inputStream.close();
            }
            finally
            {
                connection.disconnect();
            }
            JSONObject jObj = new JSONObject(strResult);
            LOG.info("Parsed token response JSON");
            // getString throws when access_token is missing, which sends control to the catch
            // block.
            String accessToken = jObj.getString("access_token");
            token.setAccessToken(accessToken);
            result = Result3.success(token);
            // optString gives an empty string when the key is absent; the stored value is then kept.
            String refreshToken = jObj.optString("refresh_token");
            if (!refreshToken.isEmpty())
            {
                token.setRefreshToken(refreshToken);
            }
            // The id token is stored on every success, as an empty string when the response has
            // none.
            String idToken = jObj.optString("id_token");
            token.setUrl(idToken);
            // optLong gives 0 when expires_in is absent, which keeps the previous expiry. For
            // example, 3600 sets expiry to now plus 3,600,000 ms.
            long ttlSecs = jObj.optLong("expires_in");
            if (ttlSecs != 0)
            {
                token.setExpiresAt(System.currentTimeMillis() + (ttlSecs * 1000));
            }
        }
        catch (Exception e)
        {
            result = Result3.failure(ErrorCode.ERROR, e.getMessage());
            LOG.error("Cannot get access token at " + token.getUsername(), e);
            // A null access token means the failure came before a new token was stored, so the
            // refresh token is dropped; otherwise the access token is dropped instead.
            if (token.getAccessToken() == null)
            {
                token.setRefreshToken(null);
            }
            else
            {
                token.setAccessToken(null);
            }
            AuthHolder holder = AuthHolder.getInstance();
            // The cleared session is remembered only when the current authentication is already a
            // TokenSession.
            if (holder.getAuthentication() instanceof TokenSession)
            {
                holder.remember(token);
            }
        }
        return null;
    }

    @Override
    public void onPostExecute(Void v)
    {
        if (result.isSuccess())
        {
            // On success the session is remembered before the callback runs. Failures go to the
            // callback with the ERROR result built in the catch block.
            AuthHolder.getInstance().remember(token);
        }
        callback.onResult(result);
    }

    public void runSync()
    {
        // doInBackground runs on the calling thread, and the callback is never invoked here.
        doInBackground();
    }

}
