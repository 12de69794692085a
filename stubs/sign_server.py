#!/usr/bin/env python3
"""Stand-in for the app's sign-in server (net/HttpUrls), which is not here.

Serves the two paths that UploadConn posts its JSON to, on this machine:
  /client/user_sign            records day date_str ("yyyy-MM-dd") for androidId: {"status_code":200}
  /client/usersign_month_stat  {"status_code":200,"result":[...]}: androidId's signed days of month
                               date_str ("yyyy-MM"), ascending, each "yyyy-MM-dd"
What it records lasts as long as it runs.  Usage: python3 stubs/sign_server.py [port]  (default 5000)
"""
import json
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

signed = {}  # androidId -> set of "yyyy-MM-dd"


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        body = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))) or b"{}")
        device, date = body.get("androidId", ""), body.get("date_str", "")
        if self.path == "/client/user_sign":
            signed.setdefault(device, set()).add(date)
            answer = {"status_code": 200}
        elif self.path == "/client/usersign_month_stat":
            days = sorted(day for day in signed.get(device, ()) if day[:7] == date)
            answer = {"status_code": 200, "result": days}
        else:
            self.send_error(404)
            return
        data = json.dumps(answer).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 5000
    print("sign-in server stand-in on http://127.0.0.1:%d" % port, flush=True)
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
