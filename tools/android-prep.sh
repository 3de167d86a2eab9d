#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied the AARs
# to <builddir>/aars/{main,test}/<groupId>.<artifactId>.aar.
#  1. unzip each AAR to <builddir>/aars/{main,test}/<groupId>.<artifactId>/
#  2. its classes.jar and libs/*.jar -> <builddir>/classes (main) or test-classes (test),
#     both on Maven's compile/test class paths
#  3. aapt: R.java for the app package and every library package (--extra-packages),
#     and <builddir>/resources.ap_, the binary resource package Robolectric loads
# usage: android-prep.sh <basedir> <builddir> <framework-res.apk>
set -euo pipefail
base=$1; build=$2; framework=$3
gen=$build/generated-sources/r
apk=$build/resources.ap_

for t in unzip aapt; do
  command -v $t >/dev/null || { echo "$t missing: apt-get install unzip aapt android-framework-res" >&2; exit 1; }
done
[ -f "$framework" ] || { echo "$framework missing: apt-get install android-framework-res" >&2; exit 1; }

extract() { # <aar dir> <class output dir>
  local dir=$1 out=$2 aar d j rc
  mkdir -p "$out"
  for aar in "$dir"/*.aar; do
    [ -e "$aar" ] || continue
    d=${aar%.aar}
    if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
      rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
    fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$j" ] || continue
      # exit 11 = the META-INF exclusion matched nothing; 1 = warnings (e.g. an empty classes.jar)
      rc=0; unzip -qq -o "$j" -d "$out" -x 'META-INF/*' 2>/dev/null || rc=$?
      case $rc in 0|1|11) ;; *) echo "unzip $j failed: $rc" >&2; exit $rc ;; esac
    done
  done
  return 0
}
extract "$build/aars/main" "$build/classes"
extract "$build/aars/test" "$build/test-classes"

# the app's res goes first: aapt lets the first -S win
res_args=(-S "$base/src/main/res")
pkgs=()
for d in "$build"/aars/main/*/; do
  d=${d%/}
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$base/src/main/AndroidManifest.xml" | head -n1)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | { grep -vxF "$app_pkg" || true; } | paste -sd: -)

asset_args=()
[ -d "$base/src/main/assets" ] && asset_args=(-A "$base/src/main/assets")

rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  "${res_args[@]}" "${asset_args[@]}" \
  -I "$framework" \
  -J "$gen" \
  --extra-packages "$extra" \
  -F "$apk"

# aapt writes a Manifest class for the declared permissions; the project keeps its own
app_dir=${app_pkg//.//}
if [ -f "$base/src/main/java/$app_dir/Manifest.java" ]; then
  rm -f "$gen/$app_dir/Manifest.java"
fi
