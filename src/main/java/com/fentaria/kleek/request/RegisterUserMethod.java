/*
 * Builds a create-user POST whose fields depend on the login provider and reads the new user id
 * from the reply. The body is an outer JSON object with a single createuser object holding the
 * provider fields, a passhash and the channel.
 */
package com.fentaria.kleek.request;

import java.net.URI;
import java.net.URISyntaxException;

import com.fentaria.common.Logger;
import com.fentaria.kleek.config.LoginProvider;
import com.fentaria.kleek.util.JsonParser;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterUserMethod extends RestMethod
{
    private LoginProvider loginType;
    private String loginId;
    private String password;
    private String email;
    private long userId;
    
    public RegisterUserMethod(String baseUrl, LoginProvider loginType, String loginId, String password, String email)
    {
        this.loginType = loginType;
        this.loginId = loginId;
        this.password = password;
        this.email = email;
        
        try
        {
            uri = new URI(String.format("%s/user/create", baseUrl));
        }
        catch (URISyntaxException e)
        {
            Logger.error("RegisterUserMethod", e.toString());
        }
    }
    
    @Override
    public HttpVerb getHttpMethod()
    {
        return HttpVerb.Post;
    }
    
    public long getUserId()
    {
        return this.userId;
    }
    
    @Override
    protected void configurePost(HttpPost post)
    {
        try
        {
            JSONObject json = new JSONObject();
            JSONObject createUserJson = new JSONObject();
            
            // Local sign-up uses loginId as the email and sends neither the email argument nor a
            // plain password. Facebook, Twitter and Google send the email argument, loginId under
            // their own id key, and password.
            switch (loginType)
            {
            case Local:
                createUserJson.put("logintype", "local");
                createUserJson.put("email", loginId);
                break;
            
            case Facebook:
                createUserJson.put("logintype", "fb");
                createUserJson.put("email", email);
                createUserJson.put("fbid", loginId);
                createUserJson.put("password", password);
                break;
            
            case Twitter:
                createUserJson.put("logintype", "twitter");
                createUserJson.put("email", email);
                createUserJson.put("twitterid", loginId);
                createUserJson.put("password", password);
                break;
            
            case Google:
                createUserJson.put("logintype", "google");
                createUserJson.put("email", email);
                createUserJson.put("googleid", loginId);
                createUserJson.put("password", password);
                break;
            }
            
            // Every provider gets passhash, computed by PasswordHasher.hashPassword from password.
            // The channel here is uppercase APP, while activity posts send lowercase app.
            createUserJson.put("passhash", PasswordHasher.hashPassword(password));
            createUserJson.put("channel", "APP");
            
            json.put("createuser", createUserJson);
            
            this.writeJsonBody(post, json);
        }
        catch (JSONException e)
        {
            // A JSONException is only logged; writeJsonBody is not reached, so no body is written
            // here.
            Logger.error("RegisterUserMethod", e.toString());
        }
    }
    
    @Override
    public boolean parseResponse(String response, Integer responseCode)
    {
        boolean result = false;
        
        if(responseCode == HttpStatus.SC_OK)
        {
            JSONObject json = JsonParser.parse(response);
            
            if(json != null)
            {
                if(!applyError(json))
                {
                    // A success reply without a user object still returns true, leaving userId at
                    // its default 0; a user object without userid also gives 0.
                    JSONObject userJson = json.optJSONObject("user");
                    
                    if(userJson != null)
                    {
                        this.userId = userJson.optLong("userid");
                    }
                    
                    result = true;
                }
            }
        }
        
        return result;
    }
}
