#!/usr/bin/env python3
"""Build step (mvn generate-sources): unpacks target/aars/*.aar (classes into target/classes), rewrites the
libraries' res for aapt v1 / API 29, compiles all resources with aapt and writes each library's R class
from its R.txt with the ids aapt gave the app. Usage: aars.py TARGET_DIR"""
import glob, io, os, re, shutil, subprocess, sys, zipfile

T = sys.argv[1]
FW = '/usr/share/android-framework-res/framework-res.apk'
APP = re.search(r'package="([^"]+)"', open('src/main/AndroidManifest.xml').read()).group(1)
KEEP_R = {APP, 'androidx.recyclerview'}  # androidx.recyclerview.R is in src/main/java
known = set(re.findall(r'android:attr/(\w+):', subprocess.run(['aapt', 'd', 'resources', FW], capture_output=True, text=True).stdout))
libs = []
shutil.rmtree(f'{T}/libres', True)
for aar in sorted(glob.glob(f'{T}/aars/*.aar')):
    name, z = os.path.basename(aar)[:-4], zipfile.ZipFile(aar)
    for jar in [n for n in z.namelist() if n == 'classes.jar' or re.match(r'libs/.*\.jar$', n)]:
        jz = zipfile.ZipFile(io.BytesIO(z.read(jar)))
        jz.extractall(f'{T}/classes', [n for n in jz.namelist() if not re.search(r'module-info\.class$|\.(SF|RSA|DSA)$', n)])
    res = [n for n in z.namelist() if n.startswith('res/') and not n.endswith('/')]
    if res:
        z.extractall(f'{T}/libres/{name}', res)
    pkg = re.search(rb'package="([^"]+)"', z.read('AndroidManifest.xml')).group(1).decode()
    libs.append((name, pkg, z.read('R.txt').decode() if 'R.txt' in z.namelist() else '', bool(res)))

files = glob.glob(f'{T}/libres/*/res/*/*.xml')
macros = {}
for f in files:
    macros.update(re.findall(r'<macro name="(\w+)">([^<]*)</macro>', open(f).read()))

def fix_attr(match):  # android: attr in a styleable: no format; one API 29 lacks becomes a local attr android_X
    a, n = re.sub(r'\s*format="[^"]*"', '', match.group(0)), re.search(r'name="android:(\w+)"', match.group(0)).group(1)
    return a if n in known else a.replace(f'"android:{n}"', f'"android_{n}" format="float"')

for f in files:
    s = original = open(f).read()
    s = re.sub(r'\s*<macro name="\w+">[^<]*</macro>', '', s)
    s = re.sub(r'@macro/(\w+)', lambda match: macros[match.group(1)], s)
    s = re.sub(r'<id name=', '<item type="id" name=', s)
    s = re.sub(r'<(item|dimen) name="(\w+)"(?: type="dimen")?>([\d.]+%)</\1>', r'<item name="\2" type="dimen" format="fraction">\3</item>', s)
    s = re.sub(r'<attr [^>]*name="android:[^>]*>', fix_attr, s)
    s = re.sub(r'\s*<item name="android:(\w+)">[^<]*</item>', lambda match: match.group(0) if match.group(1) in known else '', s)
    s = re.sub(r'\s+android:(\w+)="[^"]*"', lambda match: match.group(0) if match.group(1) in known else '', s)
    s = re.sub(r'@android:color/system_\w+', '#808080', s)
    if '/layout' in f:
        s = s.replace('"@id/', '"@+id/')
    if s != original:
        open(f, 'w').write(s)

gen = f'{T}/generated-sources/r'
os.makedirs(gen, exist_ok=True)
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '-0', 'tflite', '-M', 'src/main/AndroidManifest.xml',
       '-I', FW, '-S', 'src/main/res'] + [a for n, _, _, r in libs if r for a in ('-S', f'{T}/libres/{n}/res')]
cmd += ['-A', 'src/main/assets'] if os.path.isdir('src/main/assets') else []
subprocess.run(cmd + ['-J', gen, '--output-text-symbols', T, '-F', f'{T}/resources.ap_'], check=True)

ids = {}
for line in open(f'{T}/R.txt'):
    kind, typ, name, val = line.rstrip('\n').split(' ', 3)
    ids[typ, name] = (kind, val)
byPkg = {}
for _, pkg, rtxt, _ in libs:
    if pkg not in KEEP_R:
        for line in rtxt.splitlines():
            kind, typ, name = line.split(' ')[:3]
            ids.setdefault((typ, name), (kind, '0' if kind == 'int' else '{}'))  # gone from the app's resources
            byPkg.setdefault(pkg, {}).setdefault(typ, set()).add(name)
for pkg, types in byPkg.items():
    out = [f'package {pkg};\npublic final class R {{']
    for typ, names in sorted(types.items()):
        out.append(f'  public static final class {typ} {{')
        for n in sorted(names):
            kind, val = ids[typ, n]
            out.append(f'    public static final {kind} {n} = {val};')
        out.append('  }')
    os.makedirs(f'{gen}/{pkg.replace(".", "/")}', exist_ok=True)
    open(f'{gen}/{pkg.replace(".", "/")}/R.java', 'w').write('\n'.join(out) + '\n}\n')
