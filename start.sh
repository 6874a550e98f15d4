#!/bin/bash
# Starts the app under Robolectric from its launcher and follows the steps given as arguments, e.g.
#   bash start.sh "tap go_sign_in_button" "type email_edit someone@example.com" "choose Sign in" back "wait 5000"
# Steps: tap ID | allow | scan TEXT | pull ID | type ID TEXT | pick ID N | choose TEXT | hold ID N | scroll ID | submit TEXT | attach FILE | back | reopen | wait [MS]
# Uses the stand-in server on 127.0.0.1:${SUPPORT_PORT:-8089} when it runs (bash server.sh).
cd "$(dirname "$0")"
mkdir -p target
steps=$(printf '%s\n' "$@")
server=http://127.0.0.1:${SUPPORT_PORT:-8089}
props=()
curl -s -o /dev/null --max-time 2 "$server/" && props+=("-Dsupport.server=$server")
mvn -q -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false "-Dstart.steps=$steps" "${props[@]}" > target/start.log 2>&1
status=$?
cat target/screens/transcript.txt 2>/dev/null
[ $status -eq 0 ] || { tail -40 target/start.log; exit $status; }
