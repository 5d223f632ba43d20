/*
 * Background worker for PolicyConfigManager: requests the policy with the given parameters, parses
 * the body as JSON, stores it, then returns the manager to idle.
 */
package com.tencent.open.utils;

import android.os.Bundle;

import org.json.JSONObject;

/**
 * Runs the policy fetch on its own thread, since the HTTP request returns its response directly.
 */
class PolicyFetchThread extends Thread
{
  final PolicyConfigManager manager;
  final Bundle params;

  PolicyFetchThread(PolicyConfigManager manager, Bundle params)
  {
    this.manager = manager;
    this.params = params;
  }

  @Override
  public void run()
  {
    try
    {
      // An answer that is not 2xx, or a body that is not JSON, throws before applyPolicy, so any
      // policy stored earlier stays.
      JSONObject policy = Util.parseJson(HttpUtils.openUrl2(PolicyConfigManager.getAppContext(this.manager), "https://cgi.connect.qq.com/qqconnectopen/openapi/policy_conf", "GET", this.params).response);
      PolicyConfigManager.applyPolicy(this.manager, policy);
    }
    catch (Exception e)
    {
      // Any failure is only logged, so it never reaches the thread that started this fetch.
      e.printStackTrace();
    }
    // Reset the state whether or not the request succeeded
    PolicyConfigManager.setState(this.manager, 0);
  }
}
