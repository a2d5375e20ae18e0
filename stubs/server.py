"""Stand-in for the football data server that the app's ClientManager asks (see README.md).

It reads the matches from a data file and computes every answer from them: the current and last
round, a round's fixtures, the tables (win 3, draw 1; then goal difference, goals), the AFC tables
of each group, the CSL scorers, the type name and the online version.
Run: python3 stubs/server.py [data.json] [port]
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, urlparse

DATA_FILE = sys.argv[1] if len(sys.argv) > 1 else os.path.join(os.path.dirname(__file__), 'data.json')
PORT = int(sys.argv[2]) if len(sys.argv) > 2 else 8421
with open(DATA_FILE, encoding='utf-8') as f:
    DATA = json.load(f)
LEAGUE_NAMES = {'afc_league': '亚冠', 'cfac_league': '足协杯'}


def matches(league):
    return [m for m in DATA['matches'] if m['league'] == league]


def goals(match, team):
    return sum(1 for player, scorer_team in match['goals'] if scorer_team == team)


def fixture(match):
    row = {k: match.get(k, '') for k in ('time', 'team1', 'team2', 'status', 'video_url', 'video_live_url', 'livecast_id')}
    if match['status'] == 3:
        row['score1'], row['score2'] = goals(match, match['team1']), goals(match, match['team2'])
    return row


def schedule(query):
    league = query['type']
    ms = matches(league)
    last = max(m['rnd'] for m in ms)
    cur = min([m['rnd'] for m in ms if m['status'] != 3] or [last])
    rnd = int(query.get('rnd', 0)) or cur
    answer = {'max_rnd': last, 'cur_rnd': cur, 'rnd_num': rnd, 'list': [fixture(m) for m in ms if m['rnd'] == rnd]}
    if league in LEAGUE_NAMES:
        answer['cn'] = LEAGUE_NAMES[league]
    return answer


def table(ms):
    rows = {}
    for m in ms:
        if m['status'] != 3:
            continue
        for team, other in ((m['team1'], m['team2']), (m['team2'], m['team1'])):
            row = rows.setdefault(team, dict(team=team, played=0, win=0, draw=0, lose=0, goal=0, lost=0, score=0, time=''))
            scored, conceded = goals(m, team), goals(m, other)
            result = 'win' if scored > conceded else 'draw' if scored == conceded else 'lose'
            row[result] += 1
            row['score'] += {'win': 3, 'draw': 1, 'lose': 0}[result]
            row['played'] += 1
            row['goal'] += scored
            row['lost'] += conceded
            row['time'] = max(row['time'], m['time'])
    return sorted(rows.values(), key=lambda r: (-r['score'], r['lost'] - r['goal'], -r['goal']))


def scoreboard(query):
    ms = matches(query['type'])
    if query['type'] != 'afc_league':
        return {'list': table(ms)}
    names = sorted({m['group'] for m in ms})
    return {'groups': [{'group': g, 'list': table([m for m in ms if m['group'] == g])} for g in names]}


def shooter(query):
    scorers = {}
    for m in matches('csl_league'):
        if m['status'] == 3:
            for player, team in m['goals']:
                row = scorers.setdefault(player, dict(player=player, team=team, goals=0, year=m['time'][:4]))
                row['goals'] += 1
    return {'list': sorted(scorers.values(), key=lambda r: -r['goals'])}


ANSWERS = {
    '/typename': lambda query: {'game': DATA['game'], 'top_name': DATA['top_name']},
    '/schedule': schedule,
    '/scoreboard': scoreboard,
    '/shooter': shooter,
    '/version': lambda query: {'version': DATA['version'], 'url': DATA['url']},
}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        if url.path not in ANSWERS:
            self.send_error(404)
            return
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        body = json.dumps(ANSWERS[url.path](query), ensure_ascii=False).encode('utf-8')
        self.send_response(200)
        self.send_header('Content-Type', 'application/json; charset=utf-8')
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == '__main__':
    HTTPServer(('127.0.0.1', PORT), Handler).serve_forever()
