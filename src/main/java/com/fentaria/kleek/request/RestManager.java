/*
 * Front end for all requests. Each fetch or post call builds a RestMethod and passes it to
 * execute, which runs it on the first idle RestClient and creates a new client when all are busy.
 * The manager listens to every client it creates. When a response arrives, onSuccess lets the
 * method parse it and reports either success or a RestException to every ManagerListener.
 * Transport failures are forwarded unchanged through onError. Calls that return a long give the
 * caller the method id for matching later callbacks via getId; 0 means nothing was started.
 */
package com.fentaria.kleek.request;

import java.util.ArrayList;

import com.fentaria.common.Logger;
import com.fentaria.kleek.config.LoginProvider;
import com.fentaria.kleek.model.Competition;
import com.fentaria.kleek.model.UserActivity;
import com.fentaria.kleek.util.DeviceInfo;

public class RestManager
    implements RequestListener
{
    /**
     * ManagerListeners, notified in the order they were added.
     */
    private ArrayList<ManagerListener> listeners;
    /**
     * Every client ever created. None is removed, so the list grows to the largest number of
     * requests that were in flight at once.
     */
    private ArrayList<RestClient> clients;
    /**
     * Read when each method is constructed, because methods build their URI in their constructors.
     */
    private String baseUrl;

    public RestManager(String url)
    {
        listeners = new ArrayList<ManagerListener>();

        baseUrl = url;

        clients = new ArrayList<RestClient>();
    }

    /**
     * Runs on whichever thread made the triggering call. That is the main thread when it comes
     * from the client callbacks, and the caller's thread when it comes from execute.
     */
    private void notifyError(RestMethod method, Exception exception)
    {
        for (int i = 0; i < listeners.size(); i++)
            listeners.get(i).onError(this, method, exception);
    }

    private void notifySuccess(RestMethod method)
    {
        for (int i = 0; i < listeners.size(); i++)
            listeners.get(i).onSuccess(this, method);
    }

    private RestClient createClient()
    {
        RestClient client = new RestClient();
        // The manager subscribes itself, so every response from this client comes back through
        // onSuccess or onError.
        client.addListener(this);
        
        clients.add(client);
        
        Logger.info("RestManager", String.format("Allocated rest client.Count is now %d", clients.size()));
        return client;
    }
    
    /**
     * Scans clients in creation order and returns the first one not busy, so earlier clients are
     * reused first. Because it falls back to createClient, it never returns null.
     */
    private RestClient findIdleClient()
    {
        RestClient client = null;

        for (int  i = 0; i < clients.size(); i++)
        {
            RestClient c = clients.get(i);
            if (!c.isBusy())
            {
                client = c;
                break;
            }
        }

        if (client == null)
        {
            client = createClient();
        }  
        
        return client;  
    }
    
    /**
     * Returns the id from RestClient.execute, or 0 when the client refused the method or an
     * exception was thrown.
     */
    public long execute(RestMethod method)
    {
        long id = 0;
        
        RestClient client = findIdleClient();  

        if (client != null)
        {
            // Any exception while building or starting the request is reported to listeners at
            // once as a plain Exception with no error code, and the id stays 0. One example is an
            // exception from a subclass's configurePost.
            try
            {
                id = client.execute(method);
            }
            catch (Exception e)
            {
            	 notifyError(method, new Exception("Rest execution failure"));
            } 
        }
        
        return id;
    }

    public void fetchCharts()
    {
        // The id is discarded here. Results of this and the other void fetch calls can only be
        // recognised by the method's type.
        execute(new ChartsMethod(baseUrl));
    }
    
    public void fetchLocalCharts()
    {
        execute(new LocalChartsMethod(baseUrl));
    }
    
    
    
    /**
     * The returned request id is unrelated to the chart id passed in. Keep it to pair the later
     * callback with this request via getId.
     */
    public long fetchLocalChartDetails(long id)
    {
        return execute(new LocalChartDetailsMethod(baseUrl, id));
    }
    
    
    
    public long fetchDownloadUrl(String url, String quality)
    {
        // The given url is used in place of baseUrl.
        return execute(new GetDownloadUrlMethod(url, quality));
    }

    
    

    public void fetchDiaries()
    {
        execute(new DiariesMethod(baseUrl));
    }
 
    public void fetchNews()
    {
        execute(new NewsListRequest(baseUrl));
    }

    public void fetchNewsDetails(long id)
    {
        // The news id is passed to the method, but the caller gets no request id back.
        execute(new NewsDetailsRequest(baseUrl, id));
    }

    public void fetchPlaylists()
    {
        execute(new PlaylistsRequest(baseUrl));
    }

    public long fetchPlaylistDetails(long id)
    {
        // The returned long is the request id, not the playlist id.
        return execute(new PlaylistDetailsRequest(baseUrl, id));
    }

    public void fetchHeroPlaylists()
    {
        execute(new HeroPlaylistsMethod(baseUrl));
    }

    public long fetchHeroPlaylistDetails(long id)
    {
        return execute(new HeroPlaylistDetailsMethod(baseUrl, id));
    }
    
    public long fetchRewardDetails(long id)
    {
        return execute(new RewardDetailsMethod(baseUrl, id));
    }
    
    public void fetchTerritories()
    {
        execute(new TerritoriesMethod(baseUrl));
    }
    
  
    public long fetchAlbumDetails(long id)
    {
        // As with the other details calls, the parameter is the item id and the returned value is
        // the request id.
        return execute(new AlbumDetailsMethod(baseUrl, id));
    }

    public long fetchChartDetails(long id)
    {
        return execute(new ChartDetailsMethod(baseUrl, id));
    }

    public long fetchDiaryDetails(long id)
    {
        return execute(new DiaryDetailsMethod(baseUrl, id));
    }
    
    public void addListener(ManagerListener l)
    {
        if (!listeners.contains(l))
        {
            listeners.add(l);
        }
    }
    

    /**
     * Only methods created after this call use the new URL; requests already built keep the old
     * one.
     */
    public void setBaseUrl(String url)
    {
        baseUrl = url;
    }
    
    public void fetchAlbums()
    {
        execute(new AlbumsMethod(baseUrl));
    }
    
    public void fetchHomeScreen(long playlistCount,long chartCount)
    {
        // Both counts are passed to HomeScreenMethod unchanged.
        execute(new HomeScreenMethod(baseUrl, playlistCount, chartCount));
    }
    
    public long recordActivity(long recordId, String deviceId)
    {
        // The argument order changes here: RecordPlaybackForRewardsMethod takes deviceId before
        // recordId.
        return execute(new RecordPlaybackForRewardsMethod(this.baseUrl, deviceId, recordId));
    }
    
    
    public void fetchCompetition()
    {
        execute(new CompetitionMethod(baseUrl));
    }

    public void enterCompetition(Competition comp,String deviceId)
    {
    	// The competition object and device id are handed to the method as given; a parse failure
    	// is reported as "Failed to enter competition".
    	execute(new EnterCompetitionMethod(this.baseUrl, comp, deviceId));
    }
    
    
    public long register(LoginProvider loginProvider, String username, String password, String email ) {
    	// Returns the request id; the outcome arrives later through onSuccess or onError on the
    	// listeners.
    	return this.execute(new RegisterUserMethod(this.baseUrl, loginProvider, username, password, email));
    }
    
    public long login(LoginProvider loginProvider, String username, String password, String imei, String token) {
    	
    	return this.execute(new LoginUserMethod(this.baseUrl, loginProvider, username, password, imei, token));
    }
    
    public long updateCredentials(String user, String password)
    {
    	return this.execute(new UserAccountMethod(this.baseUrl, user, password));
    }
    
    public long requestPasswordReset(String email) 
    {
    	return this.execute(new ForgotPasswordMethod(this.baseUrl, email));
        
    }
	
	public long postUserActivity(UserActivity item) {
		// The device key comes from DeviceInfo.getAndroidIdKey rather than from the caller, unlike
		// recordActivity and fetchRewards.
		return this.execute(new PostUserActivityMethod(this.baseUrl, item, DeviceInfo.getAndroidIdKey()));
	}
    
    public void fetchRewards(String deviceId)
    {
        execute(new RewardsMethod(baseUrl,deviceId));
    }
    
    
    
	/**
	 * Called for every HTTP response, whatever its status; a non-200 status fails inside
	 * parseResponse. Each branch follows the same steps: parse, then notifySuccess, or notifyError
	 * with a RestException that holds a type-specific message and method.getErrorCode(). Branches
	 * are tested in order, so a method that matches several listed types takes the first matching
	 * branch.
	 */
	@Override
    public void onSuccess(RestClient client, RestMethod method, Integer status, String body)
    {
        boolean success = false;
        if (method instanceof HomeScreenMethod)
        {
            if (method.parseResponse(body, status))
            {
                success = true;
            }
            
            if (success)
            {
                notifySuccess(method);
            }
            else
            {
                notifyError(method, new RestException("Failed fetching home screen", method.getErrorCode()));
            }
        }
        else if (method instanceof CompetitionMethod)
        {
        	if (method.parseResponse(body, status))
            {
                success = true;
            }
            
            if (success)
            {
                notifySuccess(method);
            }
            else
            {
                notifyError(method, new RestException("Failed fetching competition", method.getErrorCode()));
            }
        }
        else if (method instanceof EnterCompetitionMethod)
        {
        	if (method.parseResponse(body, status))
            {
                success = true;
            }
            
            if (success)
            {
                notifySuccess(method);
            }
            else
            {
                notifyError(method, new RestException("Failed to enter competition", method.getErrorCode()));
            }
        }
        
        
        
        else if (method instanceof AlbumsMethod)
        {
            if (method.parseResponse(body, status))
            {
                success = true;
            }
            
            if (success)
            {
                notifySuccess(method);
            }
            else
            {
                notifyError(method, new RestException("Failed fetching albums", method.getErrorCode()));
            }
        }
        else if (method instanceof ChartsMethod)
        {
            if (method.parseResponse(body, status))
            {
                success = true;
            }
            
            if (success)
            {
                notifySuccess(method);
            }
            else
            {
                notifyError(method, new RestException("Failed fetching charts", method.getErrorCode()));
            }
        }
        else if (method instanceof LocalChartsMethod)
        {
            if (method.parseResponse(body, status))
            {
                success = true;
            }
            
            if (success)
            {
                notifySuccess(method);
            }
            else
            {
                notifyError(method, new RestException("Failed fetching local charts", method.getErrorCode()));
            }
        }
        
        else if (method instanceof DiariesMethod)
        {
            if (method.parseResponse(body, status))
            {
                success = true;
            }
            
            if (success)
            {
                notifySuccess(method);
            }
            else
            {
                notifyError(method, new RestException("Failed fetching diaries", method.getErrorCode()));
            }
        }
        else if (method instanceof GenresMethod)
        {
            if (method.parseResponse(body, status))
            {
                success = true;
            }
            
            if (success)
            {
                notifySuccess(method);
            }
            else
            {
                notifyError(method, new RestException("Failed fetching genres", method.getErrorCode()));
            }
        }
        else if (method instanceof NewsListRequest)
        {
            if (method.parseResponse(body, status))
            {
                success = true;
            }
            
            if (success)
            {
                notifySuccess(method);
            }
            else
            {
                notifyError(method, new RestException("Failed fetching news", method.getErrorCode()));
            }
        }
        else if (method instanceof PlaylistsRequest)
        {
            if (method.parseResponse(body, status))
            {
                success = true;
            }
            
            if (success)
            {
                notifySuccess(method);
            }
            else
            {
                notifyError(method, new RestException("Failed fetching playlists", method.getErrorCode()));
            }
        }
        else if (method instanceof HeroPlaylistsMethod)
        {
            if (method.parseResponse(body, status))
            {
                success = true;
            }
            
            if (success)
            {
                notifySuccess(method);
            }
            else
            {
                notifyError(method, new RestException("Failed fetching hero playlists", method.getErrorCode()));
            }
        }
        else if (method instanceof RewardsMethod)
        {
            if (method.parseResponse(body, status))
            {
                success = true;
            }
            
            if (success)
            {
                notifySuccess(method);
            }
            else
            {
                notifyError(method, new RestException("Failed fetching rewards", method.getErrorCode()));
            }
        }
        else if (method instanceof TerritoriesMethod)
        {
            if (method.parseResponse(body, status))
            {
                success = true;
            }
            
            if (success)
            {
                notifySuccess(method);
            }
            else
            {
                notifyError(method, new RestException("Failed fetching territories", method.getErrorCode()));
            }
        }
        else if (method instanceof AlbumDetailsMethod)
        {
        	if (method.parseResponse(body, status))
            {
                success = true;
            }
            
            if (success)
            {
                notifySuccess(method);
            }
            else
            {
                notifyError(method, new RestException("Failed fetching album details", method.getErrorCode()));
            }            
        }
        else if (method instanceof ChartDetailsMethod)
        {
        	if (method.parseResponse(body, status))
            {
                success = true;
            }
            
            if (success)
            {
                notifySuccess(method);
            }
            else
            {
                notifyError(method, new RestException("Failed fetching chart details", method.getErrorCode()));
            }            
        }
        else if (method instanceof LocalChartDetailsMethod)
        {
        	if (method.parseResponse(body, status))
            {
                success = true;
            }
            
            if (success)
            {
                notifySuccess(method);
            }
            else
            {
                notifyError(method, new RestException("Failed fetching local chart details", method.getErrorCode()));
            }            
        }
        else if (method instanceof DiaryDetailsMethod)
        {
        	if (method.parseResponse(body, status))
            {
                success = true;
            }
            
            if (success)
            {
                notifySuccess(method);
            }
            else
            {
                notifyError(method, new RestException("Failed fetching diary details", method.getErrorCode()));
            }            
        }
        else if (method instanceof NewsDetailsRequest)
        {
        	if (method.parseResponse(body, status))
            {
                success = true;
            }
            
            if (success)
            {
                notifySuccess(method);
            }
            else
            {
                notifyError(method, new RestException("Failed fetching news details", method.getErrorCode()));
            }            
        }
        else if (method instanceof PlaylistDetailsRequest)
        {
        	if (method.parseResponse(body, status))
            {
                success = true;
            }
            
            if (success)
            {
                notifySuccess(method);
            }
            else
            {
                notifyError(method, new RestException("Failed fetching playlist details", method.getErrorCode()));
            }            
        }
        else if (method instanceof HeroPlaylistDetailsMethod)
        {
        	if (method.parseResponse(body, status))
            {
                success = true;
            }
            
            if (success)
            {
                notifySuccess(method);
            }
            else
            {
                notifyError(method, new RestException("Failed fetching playlist details", method.getErrorCode()));
            }            
        }
        else if (method instanceof RewardDetailsMethod)
        {
        	if (method.parseResponse(body, status))
            {
                success = true;
            }
            
            if (success)
            {
                notifySuccess(method);
            }
            else
            {
                notifyError(method, new RestException("Failed fetching reward details", method.getErrorCode()));
            }            
        }
        else if (method instanceof SimpleResponseMethod)
        {
            if (method.parseResponse(body, status))
            {
                success = true;
            }
            
            if (success)
            {
                notifySuccess(method);
            }
            else
            {
                notifyError(method, new RestException("Failed incrementing track download count", method.getErrorCode()));
            }
        }
        else if (method instanceof StatusMethod)
        {
            if (method.parseResponse(body, status))
            {
                success = true;
            }
            
            if (success)
            {
                notifySuccess(method);
            }
            else
            {
                notifyError(method, new RestException("Failed checking IMEI", method.getErrorCode()));
            }
        }
       
        else if (method instanceof RecordPlaybackForRewardsMethod)
        {
            if (method.parseResponse(body, status))
            {
                success = true;
            }
            
            if (success)
            {
                notifySuccess(method);
            }
            else
            {
                notifyError(method, new RestException("Failed recording activity", method.getErrorCode()));
            }
        }
        else if (method != null)
        {
            if (method.parseResponse(body, status))
            {
                success = true;
            }
            
            if (success)
            {
                notifySuccess(method);
            }
            else
            {
                notifyError(method, new RestException(String.format("%s failed", method.getClass().getSimpleName()), method.getErrorCode()));
            }
        }
    }
    
    /**
     * Transport failures arrive here after all retries, carrying the "Request failed" exception
     * from RestRequestTask. They are passed on unchanged, not wrapped in a RestException.
     */
    @Override
    public void onError(RestClient client, RestMethod method, Exception e)
    {
        notifyError(method, e);
    }   
}
