#!/usr/bin/env bash
# Stand-in compute server for Orche[mi]stra Solo on this machine (run as root; can be run again).
# Installs Debian's openssh-server, at, lsof and mopac, starts atd and an sshd of the project's own
# on 127.0.0.1:2222 (own config and host key under /var/lib/orchemistra-stub; the machine's own sshd
# setup is left alone), and makes the login user orche (password orche, and the key pair
# connection/key/id_dsa of this checkout, the program's default key path). On that user's PATH:
# mopac2009 (Debian's mopac) and g03 and g09 (stubs/g09, the Gaussian stand-in).
set -eu
here=$(cd "$(dirname "$0")" && pwd)
top=$(dirname "$here")
dir=/var/lib/orchemistra-stub
user=orche

missing=""
for p in openssh-server openssh-client at lsof mopac; do
	dpkg -s "$p" >/dev/null 2>&1 || missing="$missing $p"
done
if [ -n "$missing" ]; then
	apt-get update -qq
	DEBIAN_FRONTEND=noninteractive apt-get install -y -qq $missing >/dev/null
fi

pgrep -x atd >/dev/null || /usr/sbin/atd
[ -e /usr/sbin/lsof ] || ln -s /usr/bin/lsof /usr/sbin/lsof

id "$user" >/dev/null 2>&1 || useradd -m -s /bin/bash "$user"
echo "$user:$user" | chpasswd
home=$(getent passwd "$user" | cut -d: -f6)
mkdir -p "$home/bin" "$home/.ssh" "$top/connection/key"
install -m 755 "$here/g09" "$home/bin/g09"
ln -sfn g09 "$home/bin/g03"
ln -sfn /usr/bin/mopac "$home/bin/mopac2009"
[ -f "$top/connection/key/id_dsa" ] || ssh-keygen -q -t rsa -b 3072 -m PEM -N '' -f "$top/connection/key/id_dsa"
cp "$top/connection/key/id_dsa.pub" "$home/.ssh/authorized_keys"
chmod 700 "$home/.ssh"
chown -R "$user:" "$home/bin" "$home/.ssh"

mkdir -p "$dir" /run/sshd
[ -f "$dir/ssh_host_ed25519_key" ] || ssh-keygen -q -t ed25519 -N '' -f "$dir/ssh_host_ed25519_key"
cat > "$dir/sshd_config" <<CONF
Port 2222
ListenAddress 127.0.0.1
HostKey $dir/ssh_host_ed25519_key
PidFile $dir/sshd.pid
AllowUsers $user
PasswordAuthentication yes
PubkeyAuthentication yes
KbdInteractiveAuthentication no
UsePAM no
Subsystem sftp internal-sftp
SetEnv PATH=$home/bin:/usr/local/bin:/usr/bin:/bin
CONF
[ -f "$dir/sshd.pid" ] && kill "$(cat "$dir/sshd.pid")" 2>/dev/null && sleep 1
/usr/sbin/sshd -f "$dir/sshd_config"
echo "compute server: $user@127.0.0.1:2222"
