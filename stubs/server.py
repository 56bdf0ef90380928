#!/usr/bin/env python3
"""Stand-in for the app's directions and catalogue server, for tests and tries on this machine.

It is not the real service. GET /directions?origin=LAT,LNG&destination=LAT,LNG answers a route of
one straight step, computed from the two points in the JSON shape PlaceDataParser.parseDirections
reads. GET /hospitals/telemergency, /hospitals/catalog and /cardiologists serve the catalogues in
catalog.json beside this file. Usage: python3 stubs/server.py [PORT] (default 8742, on 127.0.0.1).
"""
import json
import math
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))


def great_circle_m(lat1, lng1, lat2, lng2):
    p1, p2 = math.radians(lat1), math.radians(lat2)
    dp, dl = p2 - p1, math.radians(lng2 - lng1)
    a = math.sin(dp / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(dl / 2) ** 2
    return 2 * 6371000 * math.asin(math.sqrt(a))


def encode_polyline(points):
    out, prev = [], (0, 0)
    for lat, lng in points:
        cur = (int(round(lat * 1e5)), int(round(lng * 1e5)))
        for delta in (cur[0] - prev[0], cur[1] - prev[1]):
            value = ~(delta << 1) if delta < 0 else delta << 1
            while value >= 0x20:
                out.append(chr((0x20 | (value & 0x1f)) + 63))
                value >>= 5
            out.append(chr(value + 63))
        prev = cur
    return ''.join(out)


def directions(query):
    origin = [float(v) for v in query['origin'][0].split(',')]
    destination = [float(v) for v in query['destination'][0].split(',')]
    metres = great_circle_m(origin[0], origin[1], destination[0], destination[1])
    distance = ('%.1f km' % (metres / 1000)).replace('.', ',') if metres >= 1000 else '%d m' % metres
    # 40 km/h through the city
    duration = '%d min' % max(1, round(metres / (40000 / 60)))
    step = {
        'html_instructions': 'Siga en línea recta <b>%s</b>. El destino está al frente' % distance,
        'distance': {'text': distance},
        'polyline': {'points': encode_polyline([origin, destination])},
    }
    leg = {'distance': {'text': distance}, 'duration': {'text': duration}, 'steps': [step]}
    return {'routes': [{'legs': [leg]}]}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        with open(os.path.join(HERE, 'catalog.json'), encoding='utf-8') as f:
            catalog = json.load(f)
        try:
            if url.path == '/directions':
                body = directions(parse_qs(url.query))
            elif url.path == '/hospitals/telemergency':
                body = {'hospitals': catalog['telemergency']}
            elif url.path == '/hospitals/catalog':
                body = {'hospitals': catalog['catalog']}
            elif url.path == '/cardiologists':
                body = {'cardiologos': catalog['cardiologos']}
            else:
                self.send_error(404)
                return
        except (KeyError, ValueError, IndexError):
            self.send_error(400)
            return
        data = json.dumps(body, ensure_ascii=False).encode('utf-8')
        self.send_response(200)
        self.send_header('Content-Type', 'application/json; charset=utf-8')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, *args):
        pass


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8742
    ThreadingHTTPServer(('127.0.0.1', port), Handler).serve_forever()
