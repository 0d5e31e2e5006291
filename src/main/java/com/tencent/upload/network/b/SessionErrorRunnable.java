/*
 * Reports a session error when run: it logs the session id and socket status, then passes the
 * session, the callback, the status and the text "NDK Network Error" to h.
 */
package com.tencent.upload.network.b;

final class SessionErrorRunnable implements Runnable
{
  private com.tencent.upload.network.base.d_2 callback;
  private h session;
  private int socketStatus;

  SessionErrorRunnable(h session, int socketStatus, com.tencent.upload.network.base.d_2 callback)
  {
    this.session = session;
    this.socketStatus = socketStatus;
    this.callback = callback;
  }

  public final void run()
  {
    com.tencent.upload.common.a_2.a_3.c(this.session.j(), "Session Error. sid=" + this.session.o + " socket_status=" + this.socketStatus);
    h.access$5300(this.session, this.callback, this.socketStatus, "NDK Network Error");
  }
}
